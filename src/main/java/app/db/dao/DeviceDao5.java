package app.db.dao;

import app.db.entity.NorreLinSetting;

/**
 * Adds nothing to BaseDao; NorreLinSetting uses only the inherited operations.
 */
public interface DeviceDao5 extends RangeDao<NorreLinSetting> {
}
