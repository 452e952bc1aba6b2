/*
 * Stores each delivered device list as the master screen's initialMasterDevices, replacing the
 * previous one. A null delivery is stored as null, and nothing else is refreshed.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

import no.elletor.led.ui.device.MasterFunctionActivity;

public class MasterListObserver implements Observer<List<Device>> {
    public final MasterFunctionActivity.MasterLoader owner;

    public MasterListObserver(MasterFunctionActivity.MasterLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final List<Device> groupDevices) {
        owner.activity.initialMasterDevices = groupDevices;
    }
}
