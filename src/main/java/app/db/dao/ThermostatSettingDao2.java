package app.db.dao;

import app.db.entity.TimerSetting;

/**
 * DAO for TimerSetting rows. It adds nothing to BaseDao.
 */
public interface ThermostatSettingDao2 extends RangeDao<TimerSetting> {
}
