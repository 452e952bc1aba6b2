package app.db.dao;

import app.db.entity.SceneSetting;

/**
 * Adds no queries of its own. Only BaseDao operations apply to SceneSetting.
 */
public interface EntityDao3 extends RangeDao<SceneSetting> {
}
