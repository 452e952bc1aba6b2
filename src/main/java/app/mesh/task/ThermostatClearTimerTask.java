/*
 * Sends a timer enable or disable setting for one slot to a thermostat and waits for its
 * acknowledgement. Passes with retryCount 0 to 2 post the command and re-enqueue after 2 s. Passes
 * 3 to 5 only re-enqueue after 5 s without sending, and the seventh pass times out. onReply
 * completes the task when the matching acknowledgement arrives, and updates the stored timer
 * members when a group is disabled.
 */
package app.mesh.task;

import java.util.List;

import javax.annotation.Nullable;

import app.core.SetVolumeCommand;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerMember;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

import app.eventbus.EventBus;

public class ThermostatClearTimerTask extends MeshTask {
    public String taskName = "ThermostatClearTimerSettingTask";
    public long groupId;
    public int slot;
    public boolean enable;
    public int hour;
    public int minute;
    public MeshDevice device;

    public ThermostatClearTimerTask(MeshDevice target, boolean enable, long groupId, int hour, int minute, int slot) {
        super(target);
        this.device=target;
        this.slot=slot;
        this.enable=enable;
        this.hour=hour;
        this.minute=minute;
        this.groupId=groupId;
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
            // Passes 3 to 5 only wait for a late reply; result.scheduled stays false because
            // nothing is sent.
            if (retryCount > 2) {
                retryCount++;
                device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
            } else {
                postRepeated(() -> getApi().sendEnableTimer(device.sourceId, enable, hour, minute, slot), 1, 5);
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

        if(65288 == code && payload.length >= 4) {
            // Byte 2 holds the low byte of the replied opcode; e.g. 0x5A gives 0xFF5A, which is
            // 65370.
            int actualOpcode = (payload[2] & 0xff) + 0xff00;
            if(actualOpcode == 65370) {
                boolean answerOk = (payload[3] & 0xff) == 0;

                // Byte 3 is a status where 0 counts as success. An enable request is accepted only
                // on status 0 and a disable request only on a non-zero status; any other reply is
                // ignored without finishing.
                if(enable ? !answerOk : answerOk) {
                    return result;
                }

                // when disabling, mark the timer members of the group as synced
                if(!enable && groupId != 0) {
                    ThermostatTimerMemberDao daoMember = ThermostatTimerMember.getMemberDao();
                    // Members are looked up by the group id through getByDeviceId; each one has
                    // its failure flag cleared and is marked for sync.
                    List<ThermostatTimerMember> members = ((ThermostatTimerMemberDaoImpl) daoMember).getByDeviceId(groupId);

                    for ( ThermostatTimerMember member : members ) {
                        member.settingFailed = false;
                        member.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                }

                this.state = TaskState.Completed;

                // Here device is the reply's parameter, which may be null, not the task's device
                // field.
                EventBus.getDefault().post(new SetVolumeCommand(device));

                String name = this.device.broadcastName;
                this.device.cancelTask(this);

                result.finished = true;
                result.completedNow = true;
            }
        }

        return result;
    }

}
