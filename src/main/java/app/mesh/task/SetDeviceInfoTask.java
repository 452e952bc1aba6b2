/*
 * Sends a group's id, name and type as one command through the shared device manager, posted on
 * the callback handler. execute completes the task immediately without waiting for any reply.
 */
package app.mesh.task;

import android.annotation.SuppressLint;

import app.core.AppState;
import app.mesh.sync.CommandSource;

public class SetDeviceInfoTask extends MeshTask {

    public int groupId;
    public String groupName;
    /**
     * Boxed, and passed to sendStringCommand as is, so a null type reaches that call unchanged.
     */
    public Integer groupType;

    public SetDeviceInfoTask(CommandSource commandSource, int groupId, String groupName, Integer groupType) {
        super(commandSource);

        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
    }

    @Override
    @SuppressLint("LongLogTag")
    public TaskResult execute() {
        TaskResult result = TaskResult.create();

        this.postRepeated(this::applyGroupInfo, 1, 5);
        result.scheduled = true;
        result.finished = true;
        this.state = TaskState.Completed;

        return result;
    }

    public void applyGroupInfo() {
        AppState.deviceManager.sendStringCommand(this.groupId, this.groupName, this.groupType);
    }
}
