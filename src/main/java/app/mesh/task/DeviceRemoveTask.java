/*
 * Sends one unsigned-short command carrying deviceId to the mesh device's source address,
 * finishing in a single execute call.
 */
package app.mesh.task;

import app.db.entity.Device;
import app.mesh.sync.MeshDevice;

public class DeviceRemoveTask extends MeshTask {
    public MeshDevice device;
    public int deviceId;

    public DeviceRemoveTask(MeshDevice device, int deviceId) {
        super(device);
        this.device = device;
        this.deviceId = deviceId;
    }

    @Override
    public TaskResult execute() {
        TaskResult tr = new TaskResult();
        // A zero source id or a device still pending pairing has nothing to address, so the task
        // is cancelled without sending.
        if (device.sourceId==0 || device.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            tr.finished = true;
        } else {
            postRepeated(() -> getApi().sendUnsignedShortCommand(device.sourceId, deviceId), 1, 5);
            tr.finished = true;
            tr.scheduled = true;
            state = TaskState.Completed;
        }
        return tr;
    }
}
