/*
 * Sends a thermostat setpoint and a power flag to a device and waits for an acknowledgement whose
 * code matches the command id that sendSetpoint uses. execute draws a sequence number once, sends
 * on the first three runs and then waits without sending until it times out. onReply cancels and
 * completes the task when the matching reply arrives.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.control2.UserDeviceManager;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import org.spongycastle.util.encoders.Hex;

public class SetpointTask extends MeshTask {
    public MeshDevice device = null;
    public int seq;
    public float setpoint;
    public boolean powerOn;
    public int locationId;

    public SetpointTask(MeshDevice device, float setpoint, boolean powerOn, int locationId) {
        super(device);

        this.device = device;
        this.setpoint = setpoint;
        this.powerOn = powerOn;
        this.locationId = locationId;
    }

    @Override
    public TaskResult execute() {
        final TaskResult result = new TaskResult();

        state = TaskState.Processing;

        String.format("doTask %s %s", target.sourceId, target.getName());

        if (device.sourceId == 0 || device.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;

            result.finished = true;

            return result;
        }

        if (retryCount == 0) {
            seq = MeshCache.getInstance().nextRateCount();

            device.pendingCount = seq;
        }

        // Runs 0 to 2 send and wait 2 s, runs 3 to 5 only wait 5 s each, and run 6 times out
        // without posting any event.
        if (retryCount > 5) {
            state = TaskState.TimedOut;

            result.finished = true;

        } else if (retryCount > 2) {
            retryCount++;

            device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);

        } else {
            postRepeated(this::sendSetpoint, 1, 5);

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

            // The third reply byte must be 62 to give 65342, the same id that sendSetpoint sends
            // with.
            final int responseCode = 0xFF00 + (reply[2] & 0xFF);

            if (65342 != responseCode) {
                return result;
            }

            String name = device.broadcastName;

            device.cancelTask(this);

            result.finished = true;
            result.completedNow = true;

            state = TaskState.Completed;
        }

        return result;
    }

    // Whole degrees and tenths are sent as separate bytes
    public void sendSetpoint() {
        DeviceManager api = getApi();
        int power = powerOn ? 1 : 0;
        // Rounds to one decimal, so 21.46 becomes 21.5 and is sent as 21 and 5; the tenths are
        // rounded again because the subtraction is inexact, and 21.3 minus 21 is slightly above
        // 0.3.
        double value = Math.round(setpoint * 10.0) / 10.0;
        double floor = Math.floor(value);

        // The last byte is the low byte of the sequence drawn on the first run.
        byte[] params = {(byte) (locationId >> 8), (byte) (locationId & 0xff), (byte) (int) value,
                (byte) Math.round((value - floor) * 10.0), (byte) power, (byte) seq};
        Hex.toHexString(params);

        ((UserDeviceManager) api).sendRawCommand(device.sourceId, 65342, params, false);
    }

}
