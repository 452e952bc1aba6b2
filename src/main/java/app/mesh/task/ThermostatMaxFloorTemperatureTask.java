/*
 * Sends a maximum temperature, floor temperature limits and an offset to a thermostat and waits
 * for its acknowledgement. The constructor encodes the floor limits once, in tenths of a degree
 * with a sign flag. Passes with retryCount 0 to 2 post the command and re-enqueue after 2 s, and
 * passes 3 to 5 only re-enqueue after 5 s. The seventh pass times out and posts a ResetCommand
 * with no device, as a cancel does.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.ResetCommand;
import app.core.SetLevelCommand;
import app.db.entity.Device;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ThermostatMaxFloorTemperatureTask extends MeshTask {
    public String taskName = "ThermostatMaxFloorTemperatureTask";
    public int offset;
    public float maxTemperature;
    public int encodedMin;
    public int encodedMax;

    public MeshDevice device;

    public ThermostatMaxFloorTemperatureTask(MeshDevice target, float maxTemp, float maxFloorTemp, float minFloorTemp, int offset) {
        super(target);
        this.device = target;
        this.maxTemperature = maxTemp;
        this.offset = offset;

        int minF = (int) (minFloorTemp * 10);
        // For example, 5.5 gives 55 + 128 = 183, while -5.5 gives 55 with no flag; the cast
        // truncates, so 5.57 also gives 55.
        this.encodedMin = (Math.abs(minF) & 0x7FFF) + ((minFloorTemp >= 0 ? 1 : 0) << 7);
        // value in tenths of a degree, sign flag (1 for non-negative) added at bit 7

        int maxF = (int) (maxFloorTemp * 10);
        // The maximum floor limit uses the same encoding.
        this.encodedMax = (Math.abs(maxF) & 0x7FFF) + ((maxFloorTemp >= 0 ? 1 : 0) << 7);
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;

        String.format("doTask %s %s", this.target.sourceId, this.target.getName());

        if (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new ResetCommand(null));
            return result;
        }

        boolean isFail = retryCount > 5;

        if (isFail) {
            state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new ResetCommand(null));
        } else {
            if (retryCount > 2) {
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                // The arguments go in the order maximum temperature, encoded maximum, encoded
                // minimum, offset.
                postRepeated(() -> getApi().sendTimerTime(device.sourceId, maxTemperature, encodedMax, encodedMin, offset), 1, 5);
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
            // 0x5B in byte 2 gives 0xFF5B (65371); a reply with any other opcode leaves the task
            // running.
            if(actualOpcode == 65371) {
                String name = this.device.broadcastName;

                this.device.cancelTask(this);

                result.finished = true;
                result.completedNow = true;

                this.state = TaskState.Completed;

                // The event carries the reply's device parameter, which may be null.
                EventBus.getDefault().post(new SetLevelCommand(device));
            }
        }

        return result;
    }
}
