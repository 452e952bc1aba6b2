/*
 * Sends a threshold setting to a mesh host as raw command 65283, three times 1 s apart, and
 * handles no reply in this class. The constructor maps the heating mode to a threshold type and
 * enable flag. The value is taken from MeshCache on the first run and also stored on the host as
 * pendingCount.
 */
package app.mesh.task;

import org.spongycastle.util.encoders.Hex;

import app.core.DeviceManager;
import app.db.entity.Device;
import app.control.HeatingMode;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.control2.UserDeviceManager;

public class ThresholdTask extends MeshTask {
    public MeshDevice taskHost = null;
    public int thresholdType;
    public boolean enabled;
    public int thresholdValue;
    public int sceneId;

    public ThresholdTask(MeshDevice target, HeatingMode mode, int sceneId) {
        super(target);
        this.taskHost = target;

        this.sceneId = sceneId;

        // Ordinal 1 gives type 0 enabled, ordinal 2 gives type 2 disabled, and any other ordinal
        // gives type 1 enabled.
        switch (mode.ordinal()) {
            case 1:
                this.thresholdType = 0;
                this.enabled = true;
                break;
            case 2:
                this.thresholdType = 2;
                this.enabled = false;
                break;
            default:
                this.thresholdType = 1;
                this.enabled = true;
                break;
        }
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        state = TaskState.Processing;

        String.format("doTask %s %s (thresholdType: %d)", target.sourceId, target.getName(), thresholdType);

        if ((taskHost.sourceId) == 0 || taskHost.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        // the first attempt takes a new value from the cache and stores it on the host
        if (retryCount == 0) {
            // Later runs resend this same value instead of drawing a new one.
            thresholdValue = MeshCache.getInstance().nextRateCount();
            taskHost.pendingCount = thresholdValue;
        }

        postRepeated(this::sendThresholdCommand, 1, 5);
        retryCount++;

        // The task finishes after the third send. The state is set to Completed on every run
        // because no reply is awaited.
        if (retryCount >= 3) {
            result.finished = true;
        } else {
            result.finished = false;
            target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1000);
        }

        result.scheduled = true;
        state = TaskState.Completed;
        return result;
    }

    public void sendThresholdCommand() {
        DeviceManager api = getApi();
        int sourceId = taskHost.sourceId;
        // The payload is six bytes: scene id high and low, type, 0, the value's low byte, and the
        // enabled flag. Example: a value of 300 is sent as 44 (0x2C).
        byte[] payload = {(byte) (sceneId >> 8), (byte) (sceneId & 0xff), (byte) thresholdType, 0, (byte) thresholdValue,
                (byte) (enabled ? 1 : 0)};
        Hex.toHexString(payload);
        ((UserDeviceManager) api).sendRawCommand(sourceId, 65283, payload, false);
    }
}
