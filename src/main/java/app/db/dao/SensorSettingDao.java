/*
 * Declares lookups of ThermostatTimerDayGroup rows by timer set id and of the latest row.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.ThermostatTimerDayGroup;

public interface SensorSettingDao extends RangeDao<ThermostatTimerDayGroup> {
    List<ThermostatTimerDayGroup> getByTimerSetId(long id);

    ThermostatTimerDayGroup getLatest();
}
