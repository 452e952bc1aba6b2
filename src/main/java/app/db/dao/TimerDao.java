/*
 * Adds ThermostatTimerSet lookups by numeric id, by uuid and for the latest entry to RangeDao.
 */
package app.db.dao;

import app.db.entity.ThermostatTimerSet;

public interface TimerDao extends RangeDao<ThermostatTimerSet> {
    ThermostatTimerSet findById(long id);

    ThermostatTimerSet findByUuid(String uuid);

    ThermostatTimerSet findLatest();
}
