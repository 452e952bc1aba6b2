/*
 * Declares GroupDevice lookups by device, by group and device, by slot and by id, along with
 * queries for the latest entries, a device's slots and master group, and the devices in a group,
 * either once or as LiveData. All of this sits on top of RangeDao.
 */
package app.db.dao;

import app.db.entity.Device;
import app.db.entity.Group;
import java.util.List;
import androidx.lifecycle.LiveData;

import app.db.entity.GroupDevice;

/**
 * Adds no members; all operations come from BaseDao typed to GroupDevice.
 */
public interface GroupDeviceDao extends RangeDao<GroupDevice> {
    List<GroupDevice> getByDevice(Long deviceId);

    GroupDevice getByDeviceAndSlot(Long deviceId, int slot);

    List<GroupDevice> getByGroupAndDevice(Long groupId, Long deviceId);

    GroupDevice getById(Long id);

    List<Device> getDevicesInGroup(Long groupId);

    GroupDevice getLatestByGroupAndDevice(Long groupId, Long deviceId);

    GroupDevice getLatestUpdated();

    Group getMasterGroup(Long deviceId);

    List<Integer> getSlotsByDevice(Long deviceId);

    LiveData<List<Device>> observeDevicesInGroup(Long groupId);
}
