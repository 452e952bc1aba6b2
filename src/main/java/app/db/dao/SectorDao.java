package app.db.dao;

import app.db.entity.Condition;

/**
 * Adds no methods; all operations come from RangeDao over Condition.
 */
public interface SectorDao extends RangeDao<Condition> {
}
