/*
 * Sets a relay mode on a switch-type device through its controller and waits for the device's
 * acknowledgement. execute sends the command on a timed schedule and re-enqueues itself, and
 * onReply ends the task when the matching response arrives. Each cancel or timeout posts
 * SetLockCommand for the device, while success posts SetAlarmCommand.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.SetAlarmCommand;
import app.core.SetLockCommand;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ModeTask extends MeshTask {
    public MeshDevice controller;
    public Device device;
    public Device.RelayMode relayMode;
    public int sequence;

    public ModeTask(MeshDevice controller, Device device, Device.RelayMode relayMode, int sequence) {
        super(controller);

        this.controller = controller;
        this.device = device;
        this.relayMode = relayMode;
        this.sequence = sequence;
    }

    @Override
    public TaskResult execute() {
        final TaskResult result = new TaskResult();

        state = TaskState.Processing;

        String.format("doTask %s", target.sourceId);

        if (controller.sourceId == 0 || controller.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;

            result.finished = true;

            EventBus.getDefault().post(new SetLockCommand(device));

            return result;
        }

        if (device.isSwitchType()) {
            // Runs 0 to 4 send and wait 2 s, run 5 waits 5 s without sending, and run 6 times out.
            if (retryCount > 5) {
                state = TaskState.TimedOut;

                result.finished = true;

                EventBus.getDefault().post(new SetLockCommand(device));

            } else if (retryCount > 4) {
                retryCount++;

                controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);

            } else {
                postRepeated(() -> {
                    getApi().sendSensorCommand(controller.sourceId, relayMode, sequence);
                }, 3, 5);

                result.scheduled = true;
                retryCount++;

                controller.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
            }

        } else {
            state = TaskState.Cancelled;

            result.finished = true;

            EventBus.getDefault().post(new SetLockCommand(device));
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device meshDevice, int replyCode, byte[] reply, boolean scanned) {
        TaskResult result = new TaskResult();

        if (65288 == replyCode && reply.length >= 3) {

            // Reads the third reply byte unsigned; the task accepts only 65310, which needs a
            // third byte of 30.
            final int responseCode = 0xFF00 + (reply[2] & 0xFF);

            if (65310 != responseCode) {
                return result;
            }

            String name = controller.broadcastName;

            controller.cancelTask(this);

            // Once the mode is confirmed, the device's pending tasks are cleared with the value
            // 32768 before the task is marked complete.
            DeviceStatus.clearPendingTasks(device, 32768);

            result.finished = true;
            result.completedNow = true;

            state = TaskState.Completed;

            EventBus.getDefault().post(new SetAlarmCommand(meshDevice));
        }

        return result;
    }

}
