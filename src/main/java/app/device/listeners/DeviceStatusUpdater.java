/*
 * Runs in the background to flag each device in the activity's current list as incomplete when it
 * has pending tasks under the mask or any failed group, away, scene, timer, circadian, button or
 * thermostat-timer setting. Results go into failedDevices and, for eligible devices,
 * repairableDevices, keyed by server id. The list is then marked ready again on the UI thread.
 */
package app.device.listeners;

import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;

import no.elletor.led.ui.device.ManageDeviceActivity;

public class DeviceStatusUpdater implements Runnable {
    public final DeviceListObserver2 parent;

    public DeviceStatusUpdater(DeviceListObserver2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // This is the list DeviceListObserver2 just stored. If it is null, no map changes and no
        // UI refresh is posted.
        List<Device> devices = parent.owner.activity.devices;
        if(devices != null) {
            for(Device device : devices) {
                DeviceStatus status = DataModelManager.INSTANCE.getDevicePendingTaskDao()
                        .getPendingTaskByDeviceId(device.serverId);
                // A device with no status row passes this test, and can still be flagged by the
                // failed-setting checks below.
                boolean incompleteDevice = (status != null && (status.pendingTasks & 0x1bc87) > 0);
                incompleteDevice = incompleteDevice ||  DataModelManager.hasFailedGroupSettings(device) || DataModelManager.hasFailedAwaySettings(device) ||
                        DataModelManager.hasFailedSceneSettings(device) || DataModelManager.hasFailedTimerSettings(device) || DataModelManager.hasFailedCircadianSettings(device)
                        || DataModelManager.hasFailedButtonSettings(device)  || DataModelManager.hasFailedThermostatTimerSettings(device);
                parent.owner.activity.failedDevices.put(device.serverId, incompleteDevice);
                // Thermostat variants, PIR sensors, both smart switch types and pending devices
                // get no repairableDevices entry. Entries here are only written, never removed.
                if(!Device.isThermostatAlt(device.deviceType) && device.deviceType != Device.DeviceType.PIRSensor
                        && device.deviceType != Device.DeviceType.SmartSwitch && device.deviceType != Device.DeviceType.SmartSwitchV2
                        && !device.isPending()) {
                    parent.owner.activity.repairableDevices.put(device.serverId, incompleteDevice);
                }
            }
            AppState.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ManageDeviceActivity.updateListReady(parent.owner.activity);
                }
            });
        }
    }
}
