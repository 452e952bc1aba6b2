/*
 * Writes a thermostat's extended settings in one command and waits for the acknowledgement: basic
 * heat duration and percentage, a temperature offset, sensor, window-display and adaptive-heating
 * bits, and the owner id. The constructor packs the offset into a sign-flagged integer. execute
 * sends on the first three runs and then waits until it times out, posting ClearCommand on cancel
 * or timeout. onReply completes the task and posts SetColorCommand.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.ClearCommand;
import app.core.SetColorCommand;
import app.db.entity.Device;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ThermostatSettingTask extends MeshTask {
    public String tag = "ThermostatSettingTask";
    public MeshDevice device;

    public int windowDisplayBits;
    public int sensorBits;

    public int encodedOffset;
    public int basicHeatDuration;
    public int basicHeatPercentage;

    public int adaptiveHeatingBits, ownerId;

    /**
     * Encoding examples: an offset of 2.5 gives 128 + 25 = 153, and -2.5 gives 25.
     */
    public ThermostatSettingTask(MeshDevice device, int basicHeatDuration, int basicHeatPercentage, float temperatureOffset, int sensorBits, int windowDisplayBits, int adaptiveHeatingBits, int ownerId) {
        super(device);

        this.device = device;
        this.basicHeatDuration = basicHeatDuration;
        this.basicHeatPercentage = basicHeatPercentage;

        // tenths of a degree, plus a flag at bit 7 for a non-negative offset
        this.encodedOffset = ((temperatureOffset >= 0 ? 1 : 0) << 7) + (Math.abs((int)(temperatureOffset * 10f)) & 0x7FFF);

        this.sensorBits = sensorBits;
        this.windowDisplayBits = windowDisplayBits;

        this.adaptiveHeatingBits = adaptiveHeatingBits;
        this.ownerId = ownerId;
    }

    @Override
    public TaskResult execute() {
        final TaskResult result = new TaskResult();

        state = TaskState.Processing;

        String.format("doTask %s %s", target.sourceId, target.getName());

        if (device.sourceId == 0 || device.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;

            result.finished = true;

            EventBus.getDefault().post(new ClearCommand(null));

            return result;
        }

        // Runs 0 to 2 send and wait 2 s, runs 3 to 5 only wait 5 s each, and run 6 times out.
        if (retryCount > 5) {
            state = TaskState.TimedOut;

            result.finished = true;

            EventBus.getDefault().post(new ClearCommand(null));

        } else if (retryCount > 2) {
            retryCount++;

            device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);

        } else {
            postRepeated(() -> getApi().sendExtendedCommand(device.sourceId, basicHeatDuration, basicHeatPercentage, encodedOffset, sensorBits, windowDisplayBits, adaptiveHeatingBits, ownerId), 1, 5);

            result.scheduled = true;
            retryCount++;

            device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device meshDevice, int replyCode, byte[] reply, boolean scanned) {
        TaskResult result = new TaskResult();

        if (65288 == replyCode && reply.length >= 3) {

            final int responseCode = 0xFF00 + (reply[2] & 0xFF);

            // Accepts only a third reply byte of 64, which gives 65344.
            if (65344 != responseCode) {
                return result;
            }

            String name = device.broadcastName;

            device.cancelTask(this);

            result.finished = true;
            result.completedNow = true;

            state = TaskState.Completed;

            EventBus.getDefault().post(new SetColorCommand(meshDevice));
        }

        return result;
    }
}
