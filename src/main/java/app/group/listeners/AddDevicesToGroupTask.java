/*
 * Writes one activity's pending group membership changes for its single device as GroupDevice
 * rows. The groups to remove are handled first and the groups to add second, so a group in both
 * lists is last written with markDeleted cleared. Every row it touches is persisted with
 * settingFailed set.
 */
package app.group.listeners;

import java.util.List;

import app.db.entity.Group;
import app.db.entity.GroupDevice;

import no.elletor.led.ui.group.AddDeviceToGroupActivity;

public class AddDevicesToGroupTask implements Runnable {
    public final AddDeviceToGroupActivity activity;

    public AddDevicesToGroupTask(AddDeviceToGroupActivity activity) {
        this.activity = activity;
    }

    public void run() {
        for (Group group : activity.groupsToRemove) {
            // A group and device pair can match several rows, and each one is flagged.
            List<GroupDevice> groupDevices =
                    GroupDevice.getGroupDeviceDao().getByGroupAndDevice(group.serverId, activity.device.serverId);
            for (GroupDevice groupDevice : groupDevices) {
                // Rows are soft-deleted through a flag rather than removed.
                groupDevice.markDeleted = true;
                groupDevice.settingFailed = true;
                groupDevice.persist();
            }
        }
        for (Group group : activity.groupsToAdd) {
            GroupDevice groupDevice = GroupDevice.findOrCreate(group.serverId, activity.device.serverId);
            groupDevice.markDeleted = false;
            groupDevice.settingFailed = true;
            groupDevice.persist();
        }
    }
}
