/*
 * For each group in the list, finds or creates the GroupDevice row joining the group's serverId
 * and the device's serverId. It clears that row's deleted flag and persists it. All work runs on
 * whatever thread calls run.
 */
package app.group.listeners;

import java.util.List;

import app.automation.viewmodel.GroupDevicesViewModel;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;

/**
 * Stores the device as a member of each group. Used for standalone devices, which need no
 * command, so the rows are not marked as failed.
 */
public class AddGroupMembersTask implements Runnable {
    public final List<Group> groups;
    public final Device device;

    public AddGroupMembersTask(GroupDevicesViewModel viewModel, List<Group> groups, Device device) {
        this.groups = groups;
        this.device = device;
    }

    @Override
    public void run() {
        for (Group group : groups) {
            // findOrCreate may return a row marked deleted earlier, so markDeleted is reset here.
            GroupDevice groupDevice = GroupDevice.findOrCreate(group.serverId, device.serverId);
            groupDevice.markDeleted = false;
            // Rows are persisted one at a time, so if persist throws partway, groups earlier in
            // the list stay stored. An empty list stores nothing.
            groupDevice.persist();
        }
    }
}
