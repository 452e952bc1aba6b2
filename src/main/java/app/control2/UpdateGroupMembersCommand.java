/*
 * Runnable that resolves one device's mesh device through the manager's timer helper and location
 * id. It then queues a high-priority GroupTask carrying the device entity, the raw lists of added
 * and removed members as given, and the mesh device's ownerId.
 */
package app.control2;

import java.util.List;

import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.mesh.task.GroupTask;
import app.db.entity.Device;

public class UpdateGroupMembersCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;
    public final List addedMembers;
    public final List removedMembers;

    public UpdateGroupMembersCommand(UserDeviceManager service, Device device, List addedMembers, List removedMembers) {
        this.device = device;
        this.addedMembers = addedMembers;
        this.removedMembers = removedMembers;
        this.service = service;
    }

    @Override
    public void run() {
        MeshDevice meshDevice = UserDeviceManager.powerDeviceForTimer(service).getOrCreateDevice(device, service.meshLocationId);
        meshDevice.enqueueTask(new GroupTask(meshDevice, device, addedMembers, removedMembers, meshDevice.ownerId, true), TaskQueue.Priority.High);
    }

}
