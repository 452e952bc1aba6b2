package app.db.dao;

import app.db.entity.Trigger;

/**
 * Adds nothing beyond the BaseDao operations, typed to Trigger.
 */
public interface ThermostatTimerSetSyncDao extends RangeDao<Trigger> {

}
