package app.db.dao;

import app.db.entity.GroupDevice;

/**
 * Adds no members; all operations come from BaseDao typed to GroupDevice.
 */
public interface GroupDeviceDao extends RangeDao<GroupDevice> {
}
