/*
 * Declares ThermostatTimer2 reads: the latest one, one by server id, and one by sector and slot.
 */
package app.db.dao;

import app.db.entity.ThermostatTimer2;

public interface ThermostatSettingDao extends RangeDao<ThermostatTimer2> {
    ThermostatTimer2 getLatestTimer();

    ThermostatTimer2 getTimerById(long serverId);

    ThermostatTimer2 getTimerBySectorAndSlot(long sectorId, int slot);
}
