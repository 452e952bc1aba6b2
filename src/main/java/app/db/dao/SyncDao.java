/*
 * Adds two ActionDevice queries to those inherited from RangeDao: all rows for one action id, and
 * a single latest row.
 */
package app.db.dao;

import java.util.List;

import app.db.entity.ActionDevice;

/**
 * Data access object for action devices.
 */
public interface SyncDao extends RangeDao<ActionDevice> {
    List<ActionDevice> findByActionId(long actionId);

    ActionDevice findLatest();
}
