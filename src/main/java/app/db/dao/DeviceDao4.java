package app.db.dao;

import app.db.entity.Device;

/**
 * Typed to Device; declares nothing beyond BaseDao.
 */
public interface DeviceDao4 extends RangeDao<Device> {
}
