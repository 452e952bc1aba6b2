/*
 * For each group, marks every GroupDevice row matching the group's and device's serverIds as
 * deleted and persists it. The rows stay in storage, flagged; AddGroupMembersTask clears the flag
 * again.
 */
package app.group.listeners;

import java.util.List;

import app.automation.viewmodel.GroupDevicesViewModel;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;

/**
 * Marks the device's membership rows of each group deleted. Used for standalone devices, which
 * need no command.
 */
public class RemoveGroupMembersTask implements Runnable {
    public final List<Group> groups;
    public final Device device;

    public RemoveGroupMembersTask(GroupDevicesViewModel viewModel, List<Group> groups, Device device) {
        this.groups = groups;
        this.device = device;
    }

    @Override
    public void run() {
        for (Group group : groups) {
            // No matching rows skips the group; several matching rows are all flagged.
            for (GroupDevice groupDevice : GroupDevice.getGroupDeviceDao().getByGroupAndDevice(group.serverId, device.serverId)) {
                groupDevice.markDeleted = true;
                groupDevice.persist();
            }
        }
    }
}
