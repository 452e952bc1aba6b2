package app.db.dao;

import java.util.List;

import app.db.entity.TriggerUser;

/**
 * Declares no methods of its own. Every operation comes from BaseDao typed on TriggerUser.
 */
public interface ThermostatTimerDao extends RangeDao<TriggerUser> {
    List<TriggerUser> getByTriggerId(long triggerId);

    TriggerUser getLatest();
}
