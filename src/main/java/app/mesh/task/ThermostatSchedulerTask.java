/*
 * Sends one thermostat timer schedule slot to a device and waits for an acknowledgement that names
 * that slot. Passes with retryCount 0 to 2 post the command and re-enqueue after 2 s, passes 3 to
 * 5 only re-enqueue after 5 s, and the seventh pass times out. No event is posted on cancel,
 * timeout or completion.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.db.entity.Device;
import app.db.entity.ThermostatTimer;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class ThermostatSchedulerTask extends MeshTask {
    public String taskName = "ThermostatSchedulerTask";
    public int slotIndex;
    public ThermostatTimer schedule;
    public boolean enable;
    public int minute;
    public MeshDevice device;

    public ThermostatSchedulerTask(MeshDevice target, ThermostatTimer schedule, boolean enable, int minute, int slotIndex) {
        super(target);
        this.device=target;
        this.slotIndex=slotIndex;
        this.schedule=schedule;
        this.enable=enable;
        this.minute=minute;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;

        String.format("doTask %s %s", this.target.sourceId, this.target.getName());

        if (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        boolean isFail = retryCount > 5;

        if (isFail) {
            state = TaskState.TimedOut;
            result.finished = true;
        } else {
            // Passes 3 to 5 send nothing and leave result.scheduled false while waiting for a late
            // reply.
            if (retryCount > 2) {
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                // slotIndex is the value sent, while the reply is matched against schedule.slot
                // below.
                postRepeated(() -> getApi().sendScheduleSlotCommand(device.sourceId, schedule, enable, minute, slotIndex), 1, 5);
                result.scheduled = true;
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
            }
        }

        return result;
    }

    @Override
    public TaskResult onReply(@Nullable app.db.entity.Device device, int code, byte[] payload, boolean multiChannelIncoming) {
        TaskResult result = new TaskResult();

        if(65288 == code && payload.length >= 4) {
            int actualOpcode = (payload[2] & 0xff) + 0xff00;
            // A zero in byte 2 gives 0xFF00 (65280).
            if(actualOpcode == 65280) {
                int actualSlot = payload[3] & 0xff;

                // Byte 3 names the acknowledged slot; a reply for any other slot is ignored, and
                // this task goes on retrying.
                if(actualSlot != this.schedule.slot) {
                    return result;
                }

                String name = this.device.broadcastName;

                this.device.cancelTask(this);

                result.finished = true;
                result.completedNow = true;
                this.state = TaskState.Completed;
            }
        }
        return result;
    }

    // identity equality only
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }
}
