package app.db.dao;

import app.db.entity.Action;

/**
 * Declares no members of its own. All operations come from RangeDao for Action.
 */
public interface DeviceDao3 extends RangeDao<Action> {
}
