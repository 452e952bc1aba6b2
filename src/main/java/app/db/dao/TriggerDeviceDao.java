package app.db.dao;

import app.db.entity.TriggerDevice;

/**
 * Adds nothing beyond BaseDao, which supplies every operation for TriggerDevice.
 */
public interface TriggerDeviceDao extends RangeDao<TriggerDevice> {

}
