package app.db.dao;

import app.db.entity.ConditionUser;

/**
 * Adds no members; everything comes from RangeDao over ConditionUser.
 */
public interface TriggerUserDao extends RangeDao<ConditionUser> {

}
