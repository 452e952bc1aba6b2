/*
 * Declares lookups of TimerSetting rows by device id and of the latest row.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.TimerSetting;

public interface ThermostatSettingDao2 extends RangeDao<TimerSetting> {
    List<TimerSetting> findByDeviceId(long deviceId);

    TimerSetting findLatest();
}
