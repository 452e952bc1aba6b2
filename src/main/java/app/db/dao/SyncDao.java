package app.db.dao;

import app.db.entity.ActionDevice;

/**
 * Data access object for action devices.
 */
public interface SyncDao extends RangeDao<ActionDevice> {

}
