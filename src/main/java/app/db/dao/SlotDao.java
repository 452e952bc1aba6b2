/*
 * Declares ThermostatTimer reads: the latest timer, and the timers for a given timer-set id and
 * weekday.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.ThermostatTimer;

public interface SlotDao extends RangeDao<ThermostatTimer> {
    ThermostatTimer getLatestTimer();

    List<ThermostatTimer> getTimers(long timerSetId, int weekday);
}
