/*
 * Sends a brightness and fade-time command to one mesh node with sendScheduleCommand and waits for
 * an acknowledgement with command id 65355. It uses the same schedule as PollingTask: five sends 2
 * s apart, a 5 s wait, then a timeout, but it draws no session id. A cancel or timeout posts a
 * CountdownDevice event. An acknowledgement clears the device's pending tasks and posts an
 * AwayDevice event.
 */
package app.mesh.task;

import android.annotation.SuppressLint;

import javax.annotation.Nullable;

import app.eventbus.EventBus;

import app.core.AwayDevice;
import app.core.CountdownDevice;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

@SuppressLint("LongLogTag")
public class SetStateTask extends MeshTask {

    public MeshDevice scheduler;
    public Device device;
    public boolean notifyCompletion;
    public int brightness;
    public int fadeTime;

    public SetStateTask(MeshDevice scheduler, Device device, int brightness, int fadetime, boolean notifyCompletion) {
        super(scheduler);
        this.scheduler = scheduler;
        this.device = device;
        this.brightness = brightness;
        this.fadeTime = fadetime;
        this.notifyCompletion = notifyCompletion;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;

        String.format("doTask %s %s %b", target.sourceId,
                target.getName(), notifyCompletion);

        // Failure is reported with a CountdownDevice event here as well, so listeners see the same
        // failure signal for a cancel and for a timeout.
        if (scheduler.sourceId == 0 || scheduler.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;

            //signal fail
            EventBus.getDefault().post(new CountdownDevice(device));

            return result;
        }

        // Runs with retryCount 0 to 4 send; the run with 5 only waits 5000 ms; the run with 6
        // fails with a CountdownDevice event.
        if (this.retryCount > 5) { //time out if we still have tasks
            state = TaskState.TimedOut;
            result.finished = true;

            //signal fail
            EventBus.getDefault().post(new CountdownDevice(device));
        } else if (this.retryCount > 4) {
            this.retryCount += 1;
            this.scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
        } else {
            // notifyCompletion and fadeTime are passed to the device unchanged; the task itself
            // does not use them after sending.
            postRepeated(() -> getApi().sendScheduleCommand(scheduler.sourceId, brightness, notifyCompletion, fadeTime), 1, 5);
            result.scheduled = true;

            this.retryCount += 1;
            this.scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device sender, int packetType, byte[] message, boolean groupPacket) {
        TaskResult result = new TaskResult();
        // Only 3 bytes are needed because just byte 2 is read: 0xFF00 plus that byte must be
        // 65355, so 0x4B matches. No button or session is compared.
        if (65288 == packetType &&
                message.length >= 3) {
            int commandId = (message[2] & 0xff) + 65280;
            if (commandId != 65355) return result;

            String deviceName = this.scheduler.broadcastName;
            // Cancelling stops the remaining resends from sending the command again after the
            // acknowledgement.
            this.scheduler.cancelTask(this);

            DeviceStatus.clearPendingTasks(device, 1024);

            result.finished = true;
            result.completedNow = true;

            state = TaskState.Completed;

            EventBus.getDefault().post(new AwayDevice(device));
        }

        return result;
    }
}
