package app.db.dao;

import app.db.entity.ThermostatTimerDayGroup;

/**
 * DAO for ThermostatTimerDayGroup rows. It adds nothing to BaseDao.
 */
public interface SensorSettingDao extends RangeDao<ThermostatTimerDayGroup> {
}
