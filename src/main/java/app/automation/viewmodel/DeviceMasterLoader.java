package app.automation.viewmodel;

import java.util.List;

import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;

/**
 * Adds master devices from the groups containing device to owner.deviceMap. Entries are only
 * added, never removed, so pairs from earlier runs stay.
 */
public class DeviceMasterLoader implements Runnable {
    public final MasterMapViewModel owner;
    public final Device device;

    public DeviceMasterLoader(MasterMapViewModel owner, Device device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        // The device comes from the scan, without an id: its stored row is found as
        // ResetDevicesTask finds it.
        Device stored = ((DeviceDaoImpl) Device.getDatabase()).findBySectorIdAndBroadcastName(
                DataModelManager.INSTANCE.getCurrentAccountMember().serverId, device.broadcastName);
        if (stored == null) {
            return;
        }
        // Maps the single device of each master group to that group.
        List<Group> groups = ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getGroupsByDevice(stored.serverId);
        for (Group group : groups) {
            // Only master groups with exactly one member qualify. A master group with two or more
            // devices is skipped.
            if (group.isMaster && ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getDevicesInGroup(group.serverId).size() == 1) {
                Device master = ((GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao()).getMasterDevice(group.serverId);
                if (master != null) {
                    // put overwrites, so a device that masters several groups keeps only the last
                    // group found.
                    owner.deviceMap.put(master, group);
                }
            }
        }
    }
}
