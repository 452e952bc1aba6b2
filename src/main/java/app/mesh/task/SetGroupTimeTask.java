/*
 * Sends the current local time and a value to the group addressed by the source's id. It keeps up
 * to twenty recent send times on a MeshDevice target. Unaddressable or pending MeshDevice targets
 * cancel the task; otherwise the task completes at once after posting the send.
 */
package app.mesh.task;

import app.core.AppState;
import app.db.entity.Device;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshDevice;
import org.threeten.bp.LocalDateTime;

public class SetGroupTimeTask extends MeshTask {

    public int groupId;
    public int value;

    public SetGroupTimeTask(CommandSource commandSource, int value) {
        super(commandSource);
        // The constructor casts the source to MeshDevice, so any other source type throws
        // ClassCastException here.
        this.groupId = ((MeshDevice) commandSource).sourceId;
        this.value = value;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = TaskResult.create();
        String.format("%s sync time ", this.target.getName());

        // The time is read once, so the time sent and the time recorded are the same.
        final LocalDateTime localDate = LocalDateTime.now();

        if (this.target instanceof MeshDevice && (this.groupId == 0 || this.target.state.pairState == Device.DeviceStatus.Pending)) {
            result.finished = true;
            state = TaskState.Cancelled;
            return result;
        }
        this.postRepeated(() -> this.syncGroupTime(localDate), 1, 5);

        if (this.target instanceof MeshDevice) {
            MeshDevice md = (MeshDevice) this.target;

            // When 20 entries are held, the oldest is polled off before adding, so the history
            // stays at 20.
            if (md.pendingCommands.size() >= 20) {
                md.pendingCommands.poll();
            }
            md.pendingCommands.add(localDate);
        }

        result.scheduled = true;
        result.finished = true;
        this.state = TaskState.Completed;
        return result;
    }

    public void syncGroupTime(LocalDateTime localDate) {
        AppState.deviceManager.sendDeviceInfoCommand(this.groupId, localDate, this.value);
    }
}
