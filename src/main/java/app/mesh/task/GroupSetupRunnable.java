/*
 * Runs the group step of a SetAwayTask on the callback handler. It stores the result of the mesh
 * group-id call in the task's lastResult. Only in the user app role, it then reports the change to
 * the socket manager: an add when the scene setting is enabled, otherwise a remove.
 */
package app.mesh.task;

import com.calterex.csrmesh2.GroupModelApi;

import app.core.AppState;
import app.core.DeviceManager;
import app.net.response.BaseSocketManager;

public class GroupSetupRunnable implements Runnable {

    public final SetAwayTask task;

    public GroupSetupRunnable(SetAwayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A disabled setting sends 0 as the group value, so the same call both assigns and clears
        // the group.
        task.lastResult = GroupModelApi.setModelGroupId(task.device.meshId, 255, task.groupIdValue, 0, task.settings.enabled ? task.groupValue : 0);

        int groupValue = task.groupValue;
        int groupIdValue = task.groupIdValue;
        int meshId = task.meshId;
        int lastResult = task.lastResult;

        if (AppState.appRole == DeviceManager.AppRole.UserApp) {
            AppState.socketManager.onGroupChanged(groupValue, groupIdValue, task.device.meshId, task.settings.enabled ? BaseSocketManager.GroupAction.ADD : BaseSocketManager.GroupAction.REMOVE);
        }
    }
}
