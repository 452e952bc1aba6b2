/*
 * Runnable that, only for devices where isDinOrPushDevice is true, resolves the mesh device and
 * queues a DeviceRemoveTask for it at low priority; other devices are left untouched.
 */
package app.control2;

import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.mesh.task.DeviceRemoveTask;
import app.db.entity.Device;

public class RefreshDeviceCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;

    public RefreshDeviceCommand(UserDeviceManager service, Device device) {
        this.device = device;
        this.service = service;
    }

    @Override
    public void run() {
        if(device.isDinOrPushDevice()) {
            MeshDevice meshDevice = UserDeviceManager.powerDeviceForLevel(service).getOrCreateDevice(device, service.meshLocationId);
            // The task is built with the mesh device's own ownerId.
            meshDevice.enqueueTask(new DeviceRemoveTask(meshDevice, meshDevice.ownerId), TaskQueue.Priority.Low);
        }
    }

}
