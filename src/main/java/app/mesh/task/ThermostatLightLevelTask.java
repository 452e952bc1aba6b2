/*
 * Sends a light level to a mesh device as a raw command, resending it on each queue pass. The
 * first pass takes a sequence number from MeshCache and stamps it on the device's pendingCount; a
 * later pass that finds another stamp gives up. Each pass re-enqueues itself after 200 ms, for at
 * most three sends.
 */
package app.mesh.task;

import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import org.spongycastle.util.encoders.Hex;

public class ThermostatLightLevelTask extends MeshTask {
    public int lightLevel;
    public int levelValue;
    public int brightness;
    public MeshDevice device;

    /**
     * The brightness argument is stored in levelValue; the brightness field is later overwritten
     * with the sequence number.
     */
    public ThermostatLightLevelTask(MeshDevice target, int lightLevel, int brightness) {
        super(target);
        this.device = target;
        this.lightLevel = lightLevel;
        this.levelValue = brightness;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        String.format("doTask:%d mesh:%s lightLevel:%d", this.taskId, this.target.sourceId, this.lightLevel);

        if (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        boolean isFail = retryCount >= 3;

        // retry count is zero for new task, non-zero for retries
        if (retryCount == 0) {
            // assign queue position from cache
            brightness = MeshCache.getInstance().nextRateCount();
            device.pendingCount = brightness;
        } else {
            // there is newer task, so cancel this one
            if (brightness != target.pendingCount) {
                isFail = true; // finish this one without rescheduling
            }
        }

        if (isFail) {
            result.scheduled = false;
        } else {
            postRepeated(this::sendLightLevel, 1, 200);
            result.scheduled = true;

            if (retryCount >= 2) {
                isFail = true; // finish this one without rescheduling
            } else {
                // reschedule after 200 ms
                target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 200);
            }
        }

        state = isFail ? TaskState.Completed : TaskState.Processing;
        result.finished = isFail;
        retryCount++;

        return result;
    }

    public void sendLightLevel() {
        // The bytes are the levelValue high and low byte, lightLevel, then the low byte of the
        // sequence number; e.g. levelValue 0x0064, lightLevel 3 and stamp 258 give 00 64 03 02.
        byte[] payload = {(byte) (levelValue >> 8), (byte) (levelValue & 0xff), (byte) lightLevel, (byte) brightness};
        Hex.toHexString(payload);
        ((UserDeviceManager) getApi()).sendRawCommand(target.sourceId, 65347, payload, false);
    }
}
