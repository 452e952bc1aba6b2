package app.db.dao;

import java.util.List;

import app.db.entity.SceneSetting;

/**
 * Adds no queries of its own. Only BaseDao operations apply to SceneSetting.
 */
public interface EntityDao3 extends RangeDao<SceneSetting> {
    List<SceneSetting> getByDeviceId(long deviceId);
}
