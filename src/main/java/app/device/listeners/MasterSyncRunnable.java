/*
 * Creates, at most once per activity, a master group for the current account member. It marks the
 * group for sync and persists a group-device row linking the activity's device to it.
 */
package app.device.listeners;

import app.core.DataModelManager;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.SyncableEntity;

import no.elletor.led.ui.device.MasterFunctionActivity;

public class MasterSyncRunnable implements Runnable {
    public final MasterFunctionActivity.MasterLoader owner;

    public MasterSyncRunnable(MasterFunctionActivity.MasterLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The loaded flag is checked and set before any work, so any later run returns at once.
        if (owner.activity.loaded) {
            return;
        }
        final String tag = owner.activity.tag;
        owner.activity.loaded = true;

        Group group = Group.createMaster(DataModelManager.INSTANCE.getCurrentAccountMember().serverId);
        group.setSyncAction(SyncableEntity.SyncAction.Sync);
        GroupDevice masterDevice = GroupDevice.create(owner.activity.deviceId, group.serverId);
        masterDevice.persist();
    }
}
