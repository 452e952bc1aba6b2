package app.db.dao;

import java.util.List;

import app.db.entity.ConditionUser;

/**
 * Adds no members; everything comes from RangeDao over ConditionUser.
 */
public interface TriggerUserDao extends RangeDao<ConditionUser> {
    List<ConditionUser> findByConditionId(long id);

    ConditionUser findLatest();
}
