/*
 * Event carrying a device and its association history list, as HistoryResponseCallback posts it;
 * both fields are fixed at construction.
 */
package app.net.response;

import app.db.entity.Device;
import app.db.entity.DeviceAssociation;

import java.util.ArrayList;

public class HistoryLoaded extends Event {

    public final Device broadcast;
    public final ArrayList<DeviceAssociation> histories;

    public HistoryLoaded(Device broadcast, ArrayList<DeviceAssociation> histories) {
        super();
        this.broadcast = broadcast;
        this.histories = histories;
    }

}
