/*
 * Adds a lookup of a device's pending DeviceStatus to the RangeDao operations.
 */
package app.db.dao;

import app.db.entity.DeviceStatus;

public interface DeviceStatusDao extends RangeDao<DeviceStatus> {
    DeviceStatus getPendingTaskByDeviceId(long deviceId);
}
