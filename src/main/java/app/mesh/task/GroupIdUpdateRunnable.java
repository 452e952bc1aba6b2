/*
 * Asks GroupModelApi to set a model group id for the owner task's device and slot, and keeps the
 * returned value in owner.pendingStep. In the UserApp role it then reports the change to the
 * socket manager; an action of 0 is reported as REMOVE and any other value as ADD.
 */
package app.mesh.task;

import com.calterex.csrmesh2.GroupModelApi;

import app.core.AppState;
import app.core.DeviceManager;
import app.net.response.BaseSocketManager;

public class GroupIdUpdateRunnable implements Runnable {
    public final GroupTask owner;
    public final int action;

    public GroupIdUpdateRunnable(GroupTask owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        owner.pendingStep = GroupModelApi.setModelGroupId(owner.deviceId, 255, owner.slot, 0, action);

        final int send = action;
        final int slot = owner.slot;
        final int deviceId = owner.deviceId;
        final int modelGroupId = owner.pendingStep;

        if (AppState.appRole == DeviceManager.AppRole.UserApp) {
            AppState.socketManager.onGroupChanged(send, slot, deviceId, action == 0 ? BaseSocketManager.GroupAction.REMOVE : BaseSocketManager.GroupAction.ADD);
        }
    }
}
