/*
 * Runnable that pushes a mode and level setting to one device. When the device is still pending it
 * first records four pending tasks. Then, only for devices where isDinOrPushDevice is true, it
 * resolves the mesh device under the manager's location id and sends the schedule.
 */
package app.control2;

import app.core.DeviceManager;
import app.mesh.sync.MeshDevice;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.core.DeviceManager.LevelType;

public class ApplyDeviceSettingsCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;
    public final int mode;
    public final LevelType settings;

    public ApplyDeviceSettingsCommand(UserDeviceManager service, Device device, int mode, LevelType settings) {
        this.device = device;
        this.mode = mode;
        this.settings = settings;
        this.service = service;
    }

    @Override
    public void run() {

        if(device.isPending()) {
            DeviceStatus.addPendingTasks(device, 4);
        }

        if(device.isDinOrPushDevice()) {
            MeshDevice meshDevice = UserDeviceManager.powerDeviceForStatus(service).getOrCreateDevice(device, service.meshLocationId);
            // The final false argument is passed unchanged to sendSchedule.
            meshDevice.sendSchedule(device, mode, settings, false);
        }

    }

}
