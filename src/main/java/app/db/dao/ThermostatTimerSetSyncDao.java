/*
 * Declares single-Trigger lookups by automation id, id or uuid, plus a latest one.
 */
package app.db.dao;

import app.db.entity.Trigger;

public interface ThermostatTimerSetSyncDao extends RangeDao<Trigger> {
    Trigger getActiveByAutomationId(long triggerId);

    Trigger getActiveById(long triggerId);

    Trigger getActiveByUuid(String uuid);

    Trigger getLatest();
}
