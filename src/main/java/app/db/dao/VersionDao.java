package app.db.dao;

import app.db.entity.Group;

/**
 * Adds nothing beyond the BaseDao operations for Group.
 */
public interface VersionDao extends RangeDao<Group> {
}
