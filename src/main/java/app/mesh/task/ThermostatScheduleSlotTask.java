/*
 * Sends one schedule slot's value to a thermostat and waits for its acknowledgement. The value
 * sent, deadline, is worked out once on the first pass from the slot profile and the group
 * setting. Passes with retryCount 0 to 4 post the command and re-enqueue after 2 s, pass 5 only
 * re-enqueues after 5 s, and the seventh pass times out. Cancel and timeout post a RelayDevice
 * event, while an acknowledgement marks the group setting synced and posts a ThermostatDevice
 * event.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.RelayDevice;
import app.core.ThermostatDevice;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ThermostatScheduleSlotTask extends MeshTask {

    /**
     * Stored device record; it hides the inherited task state, which is reached here as
     * super.state.
     */
    public Device state;
    public CircadianProfile slotInfo;
    public DeviceSetting groupInfo;
    /**
     * -1 means the deadline has not been worked out yet.
     */
    public long deadline = -1;
    public int slot;
    public MeshDevice device;

    public ThermostatScheduleSlotTask(MeshDevice target, Device state, CircadianProfile slotInfo, DeviceSetting groupInfo, int slot) {
        super(target);
        this.device = target;
        this.state = state;
        this.slotInfo = slotInfo;
        this.groupInfo = groupInfo;
        this.slot = slot;
    }

    @Override
    public TaskResult execute() {

        TaskResult result = new TaskResult();
        super.state = TaskState.Processing;
        String.format("doTask %s", this.target.sourceId);

        if (target.sourceId == 0 || target.state.pairState == Device.DeviceStatus.Pending) {
            super.state = TaskState.Cancelled;
            result.finished = true;
            EventBus.getDefault().post(new RelayDevice(this.state));
            return result;
        }

        boolean isFail = retryCount > 5;
        if(retryCount == 0 && deadline == -1) {
            // The deadline is slotInfo.slot + 1 when slotInfo.serverId equals groupInfo.parentId
            // and both are enabled, otherwise 0; e.g. slot 3 gives 4. Both objects are read
            // without null checks, so they must be set before the first pass.
            deadline = slotInfo.serverId == groupInfo.parentId && groupInfo.enabled && slotInfo.enabled ? slotInfo.slot + 1 : 0;
        }

        if (isFail) {
            super.state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new RelayDevice(this.state));
        } else {
            if (retryCount > 4) {
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                postRepeated(() -> getApi().sendTimeCommand(device.sourceId, deadline, slot), 3, 5);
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
            int actualOpcode = (payload[2] & 0xff) + 0xff00;
            // 0x36 in byte 2 gives 0xFF36 (65334).
            if(actualOpcode == 65334) {
                String name = this.device.broadcastName;

                this.device.cancelTask(this);

                if(groupInfo != null) {
                    groupInfo.settingFailed = false;
                    groupInfo.setSyncAction(SyncableEntity.SyncAction.Sync);
                    long unused = groupInfo.serverId;
                }

                result.finished = true;
                result.completedNow = true;
                super.state = TaskState.Completed;

                EventBus.getDefault().post(new ThermostatDevice(device));
            }
        }

        return result;
    }
}
