/*
 * Runnable that links one device to each given group. For each group it persists a new GroupDevice
 * with settingFailed set to true and a slot chosen by Device.pickRandomUnused from the device's
 * current slots.
 */
package app.automation.viewmodel;

import java.util.List;

import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.core.DataModelManager;

public class SlotUpdateTask implements Runnable {
    public final List members;
    public final Device device;

    public SlotUpdateTask(GroupDevicesViewModel Owner, List members, Device device) {
        this.members = members;
        this.device = device;
    }

    @Override
    public void run() {
        for (Object candidate: members) {
            Group candidateGroup = (Group) candidate;
            // The device's slots are fetched again on each iteration rather than once before the
            // loop.
            List<Integer> slots = DataModelManager.INSTANCE.
                    getGroupDeviceDao().
                    getSlotsByDevice(device.serverId);
            int slot = Device.pickRandomUnused(slots);
            GroupDevice relation = new GroupDevice();
            relation.deviceId = device.serverId;
            relation.groupId = candidateGroup.serverId;
            relation.slot = slot;
            relation.settingFailed = true;
            relation.persist();
        }
    }
}
