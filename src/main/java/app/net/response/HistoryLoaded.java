package app.net.response;

import app.db.entity.Device;
import app.db.entity.MeshDevice;

import java.util.ArrayList;

/**
 * Carries the history list loaded for one broadcast device, stored as the same list reference.
 */
public class HistoryLoaded extends Event {

    public final Device broadcast;
    public final ArrayList<MeshDevice> histories;

    public HistoryLoaded(Device broadcast, ArrayList<MeshDevice> histories) {
        super();
        this.broadcast = broadcast;
        this.histories = histories;
    }

}
