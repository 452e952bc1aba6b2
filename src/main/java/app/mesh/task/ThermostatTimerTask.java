/*
 * Sends a thermostat flag command carrying the enabled and start flags, and completes when a 65288
 * reply with sub-command 65345 arrives. execute sends on its first three runs, 2 s apart, then
 * waits three 5 s periods without sending before timing out. Tracing retryCount: at 0, 1 and 2 it
 * sends; at 3, 4 and 5 it waits; at 6 it times out.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.db.entity.Device;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class ThermostatTimerTask extends MeshTask {
    public boolean enabledFlag;
    public int sceneId;
    public boolean startFlag;
    public MeshDevice taskHost = null;
    public String taskName = "SendThermostatTimerTask";

    public ThermostatTimerTask(MeshDevice taskHost, boolean enabledFlag, boolean startFlag, int sceneId) {
        super(taskHost);
        this.taskHost = taskHost;
        this.enabledFlag = enabledFlag;
        this.startFlag = startFlag;
        this.sceneId = sceneId;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        state = TaskState.Processing;

        String.format("doTask %s %s", target.sourceId, target.getName());

        // A host with no source id, or one still pending pairing, ends the task as cancelled, and
        // no event is posted.
        if ((taskHost.sourceId) == 0 || taskHost.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        if (retryCount > 5) {
            state = TaskState.TimedOut;
            result.finished = true;
        } else {
            if ((retryCount <= 2)) {
                postRepeated(() -> {
                    getApi().sendFlagCommand(taskHost.sourceId, enabledFlag, startFlag, sceneId);
                }, 1, 5);
                result.scheduled = true;
                retryCount++;
                taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
            } else {
                retryCount++;
                taskHost.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            }
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device device, int command, byte[] payload, boolean fromNotification) {
        TaskResult result = new TaskResult();

        if (65288 == command) {
            if (payload.length < 3) return result;
            int cmdType = payload[2] & 0xFF;
            // payload[2] must be 65 (65280 + 65 = 65345); the reply's device and its other bytes
            // are not checked.
            if (65280 + cmdType != 65345) return result;
            String hostName = taskHost.broadcastName;
            taskHost.cancelTask(this);
            result.finished = true;
            result.completedNow = true;
            state = TaskState.Completed;
        }

        return result;
    }
}
