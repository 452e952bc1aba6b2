/*
 * Sends a device-type setting to one mesh device. execute maps deviceType's enum ordinal to a
 * channel value from 0 to 3 and sends a level command carrying that value and command. It
 * re-enqueues itself until onReply sees the acknowledgement or the retries run out. An
 * unaddressable device, an unmapped type or a timeout ends the task with a GatewayDevice event. A
 * confirmed reply clears pending tasks and posts a ButtonDevice event.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.ButtonDevice;
import app.core.GatewayDevice;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;
import app.eventbus.EventBus;

public class SetDeviceTypeTask extends MeshTask {

    public MeshDevice meshDevice;
    public Device device;
    public Device.DeviceType deviceType;
    public int command;

    public SetDeviceTypeTask(MeshDevice remote, Device device, Device.DeviceType deviceType, int command) {
        super(remote);
        this.meshDevice = remote;
        this.device = device;
        this.deviceType = deviceType;
        this.command = command;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        this.state = TaskState.Processing;

        String.format("doTask %s", target.sourceId + ", deviceType: " + deviceType);
        int value;
        if (this.meshDevice.sourceId == 0 || this.meshDevice.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new GatewayDevice(device));
            return result;
        }

        // channel layout selected by device type ordinal
        switch (this.deviceType.ordinal()) {
            case 16:
            case 22:
            case 27: {
                value = 0;
                break;
            }
            case 17:
            case 28: {
                value = 1;
                break;
            }
            case 18:
            case 23:
            case 29: {
                value = 2;
                break;
            }
            case 19:
            case 30: {
                value = 3;
                break;
            }
            default:
                value = -1;
        }

        // Any other ordinal cancels the task before anything is sent.
        if (value == -1) {
            state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new GatewayDevice(device));
            return result;
        }

        // Retry trace: counts 0 to 4 send and wait 2000 ms. At 5 nothing is sent and the task
        // waits 5000 ms. At 6 it times out.
        if (retryCount > 5) {
            state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new GatewayDevice(device));
        }
        else if (retryCount > 4) {
            retryCount++;
            this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
        } else {
            // The lambda needs an effectively final copy of value.
            int t = value;
            postRepeated(() -> {
                getApi().sendLevelCommand(this.meshDevice.sourceId, t, this.command);
            }, 1, 5);
            result.scheduled = true;
            retryCount++;
            this.meshDevice.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device reply, int opcode, byte[] payload, boolean isGroup) {

        TaskResult result = new TaskResult();
        int value;

        // Matches this opcode with at least three bytes when 65280 plus byte 2 equals 65337,
        // meaning the byte must be 57 (0x39).
        if (65288 == opcode && payload.length >= 3) {

            value = 65280 + (payload[2] & 0xFF);
            if (value != 65337) {
                return result;
            }

            // remove
            String tmpName = meshDevice.broadcastName;
            meshDevice.cancelTask(this);

            // Clear PendingTask
            DeviceStatus.clearPendingTasks(this.device, 2048);

            result.finished = true;
            result.completedNow = true;
            this.state = TaskState.Completed;

            // The event carries the replying device, which the annotation allows to be null.
            EventBus.getDefault().post(new ButtonDevice(reply));
        }

        return result;
    }
}
