/*
 * Sends a countdown setting (timeout, enabled flag, mode) to a relay-output thermostat and waits
 * for its acknowledgement. Passes with retryCount 0 to 4 post the command and re-enqueue after 2
 * s, pass 5 only re-enqueues after 5 s, and the seventh pass times out. Every path that gives up
 * posts a ToggleCommand with the stored device state. onReply finishes the task, records the new
 * countdown on that state when sendState is set, and posts a SceneDevice event.
 */
package app.mesh.task;

import java.util.Date;

import javax.annotation.Nullable;

import app.core.SceneDevice;
import app.core.ToggleCommand;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ThermostatCountdownTask extends MeshTask {
    /**
     * Stored device record; it hides the task state inherited from MeshTask, which this class
     * reaches as super.state.
     */
    public Device state;
    public boolean sendState;
    public boolean enabled;
    public int timeout;
    public int mode;
    public MeshDevice device;

    public ThermostatCountdownTask(MeshDevice target, Device state, int timeout, boolean enabled, int mode, boolean sendState) {
        super(target);
        this.device=target;
        this.state = state;
        this.timeout = timeout;
        this.enabled = enabled;
        this.sendState = sendState;
        this.mode = mode;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        super.state = TaskState.Processing;
        String.format("doTask %s", this.target.sourceId);

        if (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending) {
            super.state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new ToggleCommand(this.state));
            return result;
        }

        // Only relay-output devices take this command; any other device is cancelled at once.
        if (!state.isRelayOutputDevice()) {
            super.state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new ToggleCommand(this.state));
            return result;
        }

        boolean isFail = retryCount > 5;

        if (isFail) {
            super.state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new ToggleCommand(this.state));
        } else {
            if (retryCount > 4) {
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                postRepeated(() -> getApi().sendSwitchCommand(device.sourceId, timeout, enabled, mode), 1, 5);
                result.scheduled = true;
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
            }
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device device, int code, byte[] payload, boolean incomingChannelIsMeshOnce) {
        TaskResult result = new TaskResult();

        if(65288 == code && payload.length >= 3) {
            int actualOpcode = (payload[2] & 0xff) + 0xff00;
            if(actualOpcode == 65298) {
                String name = this.device.broadcastName;
                this.device.cancelTask(this);

                // The stored device record is updated to the acknowledged countdown only when
                // sendState is set.
                if(sendState) {
                    this.state.countdownEnabled = enabled;
                    this.state.countdownTime = timeout;

                    // response time stamps are set 8 s ahead
                    if (incomingChannelIsMeshOnce) {

                        // A reply flagged incomingChannelIsMeshOnce stamps lastGwResponseTime; any
                        // other reply stamps lastResponseTime instead.
                        this.state.lastGwResponseTime = new Date(new Date().getTime() + 8000);
                    } else {

                        this.state.lastResponseTime = new Date(new Date().getTime() + 8000);
                    }

                    // The sync action is set to Unchanged after the reported values have been
                    // written.
                    this.state.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                }

                DeviceStatus.clearPendingTasks(this.state, 4096);

                result.finished = true;
                result.completedNow = true;
                super.state = TaskState.Completed;

                // The event carries the reply's device parameter, which may be null, not the
                // task's device field.
                EventBus.getDefault().post(new SceneDevice(device));
            }
        }

        return result;
    }
}
