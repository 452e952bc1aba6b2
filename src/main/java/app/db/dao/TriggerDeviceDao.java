/*
 * Extends RangeDao with TriggerDevice lookups by trigger id and for the latest entry.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.TriggerDevice;

public interface TriggerDeviceDao extends RangeDao<TriggerDevice> {
    List<TriggerDevice> findByTriggerId(long triggerId);

    TriggerDevice findLatest();
}
