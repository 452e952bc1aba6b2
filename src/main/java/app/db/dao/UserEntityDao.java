package app.db.dao;

import app.db.entity.ActionUser;

/**
 * Adds no queries of its own. Only BaseDao operations apply to ActionUser.
 */
public interface UserEntityDao extends RangeDao<ActionUser> {
}
