/*
 * Sends a power command to a mesh device up to three times, re-queueing itself at high priority
 * 200 apart between attempts. The first execute call draws a session number from MeshCache and
 * stores it in the device's pendingCount. A later attempt stops without sending once pendingCount
 * has changed, as happens when another task stores its own count there. sendPower builds the
 * five-byte payload sent on each attempt.
 */
package app.mesh.task;

import org.spongycastle.util.encoders.Hex;

import app.control.PowerState2;
import app.core.DeviceManager;
import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class MeshPowerTask extends MeshTask {
    public MeshDevice meshDevice = null;
    public PowerState2 power;
    public int sessionId;
    public int commandValue;
    public MeshPowerTask(MeshDevice mesh, PowerState2 power, int commandValue) {
        super(mesh);
        this.meshDevice = mesh;
        this.power = power;
        this.commandValue = commandValue;
    }

    @Override
    public TaskResult execute() {
        TaskResult tr = new TaskResult();
        String.format("doTask:%d mesh:%s power:%d", taskId, target.sourceId, power.getValue());
        if (meshDevice.sourceId==0 || meshDevice.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            tr.finished = true;
        } else {
            boolean completed = false;
            if (retryCount >= 3) {
                completed = true;
            }
            // Trace: call 0 takes a session and sends; call 1 sends only if the session still
            // matches; call 2 sends and completes because retryCount has reached 2, so there are
            // three sends at most.
            if (retryCount == 0) {
                sessionId = MeshCache.getInstance().nextRateCount();
                meshDevice.pendingCount = sessionId;
            } else if (sessionId != target.pendingCount) {
                completed = true;
            }
            if (completed) {
                tr.scheduled = false;
            } else {
                postRepeated(this::sendPower, 1, 200);
                tr.scheduled = true;
                if (retryCount >= 2) {
                    completed = true;
                } else {
                    target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 200);
                }
            }
            state = completed ? TaskState.Completed : TaskState.Processing;
            tr.finished = completed;
            retryCount++;
        }
        return tr;
    }

    public void sendPower() {
        PowerState2 currentPowerState;
        // When target is a MeshDevice, its state's scanMode is sent instead of the power given to
        // the constructor.
        if (target instanceof MeshDevice) {
            currentPowerState = target.state.scanMode;
        } else {
            currentPowerState = power;
        }
        DeviceManager api = getApi();
        // payload: command value (big endian), power value, 0, session id
        byte[] data = {(byte) (commandValue >> 8), (byte) (commandValue & 0xff), (byte) currentPowerState.getValue(), 0, (byte) sessionId};
        Hex.toHexString(data);
        ((UserDeviceManager) api).sendRawCommand(target.sourceId, 65346, data, false);
    }
}
