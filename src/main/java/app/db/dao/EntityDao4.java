package app.db.dao;

import app.db.entity.CircadianModeSetting;

/**
 * Adds nothing beyond the BaseDao operations for CircadianModeSetting.
 */
public interface EntityDao4 extends RangeDao<CircadianModeSetting> {
}
