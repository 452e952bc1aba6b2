/*
 * Sends a CCT level to a mesh target as a raw command and resends it on each queue pass. The first
 * pass takes a sequence number from MeshCache and stamps it on the target's pendingCount. A later
 * pass that finds a different stamp there gives up, so only the newest level task for a target
 * keeps sending. Each pass posts sendCctLevel and re-enqueues itself one second later, for at most
 * five sends.
 */
package app.mesh.task;

import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import org.spongycastle.util.encoders.Hex;

public class ThermostatCctLevelTask extends MeshTask {
    public int level;
    public int index;
    public int lastLevel;
    public boolean useDeviceValue;

    public ThermostatCctLevelTask(CommandSource target, int levelValue, int idValue) {
        super(target);

        this.level = levelValue;
        this.index = idValue;
        useDeviceValue = false;
    }

    public ThermostatCctLevelTask(CommandSource target, int levelValue, int idValue, boolean useDeviceValue) {
        super(target);

        this.level = levelValue;
        this.index = idValue;
        this.useDeviceValue = useDeviceValue;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        String.format("doTask %s CCT level: %d", this.target.sourceId, level);

        if ((target instanceof MeshDevice) && (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending)) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        boolean isFail = retryCount >= 5;

        // retry count is zero for new task, non-zero for retries
        if (retryCount == 0) {
            // assign queue position from cache
            lastLevel = MeshCache.getInstance().nextRateCount();
            this.target.pendingCount = lastLevel;
        } else {
            // there is newer task, so cancel this one
            if (lastLevel != this.target.pendingCount) {
                isFail = true; // finish this one without rescheduling
            }
        }

        if (isFail) {
            result.scheduled = false;
        } else {
            postRepeated(this::sendCctLevel, 1, 200);
            result.scheduled = true;

            // The fifth pass (retryCount 4) still sends, but finishes here instead of
            // re-enqueueing.
            if (retryCount >= 4) {
                isFail = true; // finish this one without rescheduling
            } else {
                // reschedule after 1s
                this.target.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1000);
            }
        }

        state = isFail ? TaskState.Completed : TaskState.Processing;
        result.finished = isFail;
        retryCount++;

        return result;
    }

    public void sendCctLevel() {
        // With useDeviceValue set, the level byte comes from the target's cached state.hopCount
        // rather than the stored level.
        int usedLevel = useDeviceValue ? target.state.hopCount : this.level;
        // The bytes are the index high and low byte, the level, then the low byte of the sequence
        // stamp; e.g. index 0x0102, level 50 and stamp 300 give 01 02 32 2C.
        byte[] payload = {(byte) (index >> 8), (byte) (index & 0xff), (byte) usedLevel, (byte) lastLevel};
        Hex.toHexString(payload);
        ((UserDeviceManager) getApi()).sendRawCommand(this.target.sourceId, 65331, payload, false);
    }
}
