package app.db.dao;

import app.db.entity.Scene;

/**
 * DAO for Scene rows. It adds nothing to BaseDao.
 */
public interface SceneDao extends RangeDao<Scene>{
}
