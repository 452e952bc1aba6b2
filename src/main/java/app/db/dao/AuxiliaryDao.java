/*
 * Declares DeviceSetting data access, adding a lookup by device id to the inherited RangeDao
 * operations.
 */
package app.db.dao;

import app.db.entity.DeviceSetting;

public interface AuxiliaryDao extends RangeDao<DeviceSetting> {
    DeviceSetting getByDeviceId(long deviceId);
}
