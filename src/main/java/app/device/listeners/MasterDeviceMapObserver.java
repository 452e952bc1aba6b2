/*
 * Copies, once, the group-device rows whose setting failed for non-master devices of this device
 * into the activity's failedSettings map, keyed by device id.
 */
package app.device.listeners;

import app.db.dao.GroupDeviceDaoImpl;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;

import app.core.DataModelManager;
import app.db.entity.GroupDevice;

import no.elletor.led.ui.device.MasterFunctionActivity;

public class MasterDeviceMapObserver implements Observer<List<GroupDevice>> {
    public final MasterFunctionActivity.MasterLoader owner;
    public final long deviceId;

    public MasterDeviceMapObserver(MasterFunctionActivity.MasterLoader owner, long deviceId) {
        this.owner = owner;
        this.deviceId = deviceId;
    }

    @Override
    public void onChanged(List<GroupDevice> groupDevices) {
        // A null list gets a fresh empty map. Otherwise the existing map is cleared and refilled,
        // and a later row with the same device id replaces an earlier one.
        if (groupDevices == null) {
            owner.activity.failedSettings = new HashMap<>();
        } else {
            owner.activity.failedSettings.clear();
            for (GroupDevice groupDevice : groupDevices) {
                owner.activity.failedSettings.put(groupDevice.deviceId, groupDevice);
            }
        }
        ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).observeSettingFailedNonMasters(deviceId).removeObserver(this);

    }
}
