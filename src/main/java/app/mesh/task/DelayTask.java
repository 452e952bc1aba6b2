/*
 * Sends a scene's delayed power change either to a whole group (no mesh device) or to a single
 * first-generation dimmer, re-sending on a timer through the target's task queue. execute decides
 * whether to send, sets the retry budget and pacing for the case, draws one sequence number on the
 * first run, and re-enqueues itself until the budget is spent. A group gets the remaining delay in
 * minutes and seconds, or an immediate off command when the delay is zero. A dimmer gets a fixed
 * code chosen from the scene's delay.
 */
package app.mesh.task;

import app.control2.UserDeviceManager;
import app.core.DeviceManager;
import app.db.entity.Device;
import app.db.entity.Scene;
import l.a.a.gen1.Gen1Api;
import app.control.PowerState2;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import org.spongycastle.util.encoders.Hex;

public class DelayTask extends MeshTask {
    public Scene scene;

    /**
     * Copied from scene.delay; the group path counts it down by the time already spent on retries,
     * while sendDelayCode reads scene.delay directly.
     */
    public int delaySeconds;

    public MeshDevice meshDevice;

    public boolean powerOn;

    public int startSequence;

    public int locationId;

    public DelayTask(CommandSource target, Scene scene, boolean powerOn) {
        super(target);

        this.delaySeconds = scene.delay;
        this.scene = scene;
        this.powerOn = powerOn;
        this.locationId = target.ownerId;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();

        if (meshDevice != null && meshDevice.deviceType != Device.DeviceType.DimmerGen1) {
            state = TaskState.Cancelled;
            result.finished = true;

            return result;
        }

        // A group gets 5 runs a second apart, and a single dimmer gets 3 runs 100 ms apart.
        final int maxRetries = meshDevice == null ? 5 : 3;
        final int interval = meshDevice == null ? 1000 : 100;
        boolean finished = retryCount >= maxRetries;

        if (retryCount == 0) {
            // Drawn once per task, so every resend carries the same sequence; the target's
            // pendingCount is set to it as well.
            startSequence = MeshCache.getInstance().nextRateCount();

            target.pendingCount = startSequence;
        }

        if (finished) {
            result.scheduled = false;

        } else {
            target.scheduler.restartTimer();

            result.scheduled = true;

            if (meshDevice == null) {
                String.format("doTask %s %s", target.sourceId, target.getName());

                if (delaySeconds == 0) {
                    postRepeated(() -> getApi().sendModeCommand(32767, 0, PowerState2.Off, startSequence, locationId), 1, 5);

                } else {
                    // Subtracts the whole seconds already spent; for example, delaySeconds 60 on
                    // the third run (retryCount 2, interval 1000) sends 58.
                    final int delay = delaySeconds - (retryCount * interval / 1000);

                    postRepeated(() -> sendDelayValue(delay), 1, 5);
                }
            } else {
                String.format("doTask %s %s (%s)", target.sourceId, target.getName(), meshDevice.broadcastName);

                postRepeated(this::sendDelayCode, 1, 5);
            }

            retryCount++;

            // retryCount has already been incremented here, so with maxRetries 5 the task sends on
            // runs 0 to 3 and is marked finished on the fourth send; with maxRetries 3 it sends
            // twice.
            if (retryCount < maxRetries - 1) {
                target.reenqueueCurrentTask(this, TaskQueue.Priority.High, interval);

            } else {
                finished = true;
            }
        }

        state = finished ? TaskState.Completed : TaskState.Processing;

        result.finished = finished;

        return result;
    }

    // Broadcasts the remaining delay as minutes and seconds
    public void sendDelayValue(int delay) {
        DeviceManager api = getApi();
        int power = powerOn ? 1 : 0;

        // The bytes are location high, location low, minutes, seconds and the power flag; a delay
        // of 125 goes out as 2 and 5.
        byte[] params = {(byte) (locationId >> 8), (byte) (locationId & 0xff), (byte) (delay / 60), (byte) (delay % 60), (byte) power};
        Hex.toHexString(params);

        ((UserDeviceManager) api).sendRawCommand(32767, 65282, params, false);
    }

    public void sendDelayCode() {
        int delayCode;

        // Only the listed delays in seconds have a code from 1 to 7; any other delay sends 0xff.
        switch (scene.delay) {
            case 10:
                delayCode = 1;
                break;

            case 30:
                delayCode = 2;
                break;

            case 60:
                delayCode = 3;
                break;

            case 300:
                delayCode = 4;
                break;

            case 600:
                delayCode = 5;
                break;

            case 1800:
                delayCode = 6;
                break;

            case 3600:
                delayCode = 7;
                break;

            default:
                delayCode = 0xff;
                break;
        }

        // seqB is read before it is incremented, so this packet carries the current counter and
        // the next command gets the following value.
        Gen1Api.instance.sendCommand(new byte[]{0, 0, 115, -125, (byte) Gen1Api.instance.seqB++, (byte) (locationId >> 8),
                (byte) (locationId & 0xff), 0, 0, (byte) delayCode, (byte) (powerOn ? 1 : 0), 0, 0});
    }

    /**
     * Setting meshDevice switches execute to the single-dimmer path, with its shorter retry pacing
     * and coded delay.
     */
    public DelayTask(MeshDevice meshDevice, Scene scene, boolean powerOn) {
        super(meshDevice);

        this.delaySeconds = scene.delay;
        this.scene = scene;
        this.powerOn = powerOn;
        this.locationId = target.ownerId;
        this.meshDevice = meshDevice;
    }
}
