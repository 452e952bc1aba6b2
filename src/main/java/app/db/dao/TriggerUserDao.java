package app.db.dao;

import app.db.entity.ConditionUser;

/**
 * Adds no members; everything comes from EntityDao over ConditionUser.
 */
public interface TriggerUserDao extends EntityDao<ConditionUser> {

}
