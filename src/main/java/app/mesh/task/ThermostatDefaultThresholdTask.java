/*
 * Sends low and high temperature thresholds, hysteresis, unit and mode to a thermostat and waits
 * for its acknowledgement. Passes with retryCount 0 to 2 post the command and re-enqueue after 2
 * s, passes 3 to 5 only re-enqueue after 5 s, and the seventh pass times out. Cancelling or timing
 * out posts a SchedulerDevice event with no device. An acknowledgement marks the linked
 * SceneSetting as synced and posts power and brightness events.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.control.HeatingMode;
import app.core.SchedulerDevice;
import app.core.SetBrightnessCommand;
import app.core.SetPowerCommand;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ThermostatDefaultThresholdTask extends MeshTask {
    public String taskName = "ThermostatDefaultThresholdTask";
    public int mode;
    public float lowThreshold;
    public float highThreshold;
    public float hysteresis;
    public HeatingMode unit;
    public MeshDevice device;

    /**
     * Optional stored setting; when it is non-null it is marked synced on acknowledgement.
     */
    public SceneSetting thresholdSettings = null;

    /**
     * The highMinT argument is stored as highThreshold.
     */
    public ThermostatDefaultThresholdTask(MeshDevice target, float lowThreshold, float highMinT, float hysteresis, HeatingMode unit, SceneSetting thresholdSettings, int mode) {
        super(target);
        this.device = target;
        this.lowThreshold = lowThreshold;
        this.highThreshold = highMinT;
        this.hysteresis = hysteresis;
        this.unit = unit;
        this.mode = mode;
        this.thresholdSettings = thresholdSettings;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;

        String.format("doTask %s %s", this.target.sourceId, this.target.getName());

        if (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new SchedulerDevice(null));
            return result;
        }

        boolean isFail = retryCount > 5;

        if (isFail) {
            state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new SchedulerDevice(null));
        } else {
            // Passes 3 to 5 send nothing and leave result.scheduled false, only giving a late
            // reply time to arrive.
            if (retryCount > 2) {
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                // The API takes the values in the order low threshold, hysteresis, high threshold,
                // unit, mode, which differs from the field order.
                postRepeated(() -> getApi().sendTimerLevel(device.sourceId, lowThreshold, hysteresis, highThreshold, unit, mode), 1, 5);
                result.scheduled = true;
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
            }
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable app.db.entity.Device device, int code, byte[] payload, boolean incomingChannelIsMeshOnce) {
        TaskResult result = new TaskResult();

        if(65288 == code && payload.length >= 3) {
            // Byte 2 carries the opcode's low byte, so 0x3F maps to 0xFF3F (65343).
            int actualOpcode = (payload[2] & 0xff) + 0xff00;
            if(actualOpcode == 65343) {
                if(thresholdSettings != null) {
                    thresholdSettings.settingFailed = false;
                    thresholdSettings.setSyncAction(SyncableEntity.SyncAction.Sync);
                }

                String name = this.device.broadcastName;
                this.device.cancelTask(this);

                result.finished = true;
                result.completedNow = true;
                this.state = TaskState.Completed;

                // Both events carry the reply's device parameter, which may be null.
                EventBus.getDefault().post(new SetPowerCommand(device));
                EventBus.getDefault().post(new SetBrightnessCommand(device));
            }
        }

        return result;
    }
}
