package app.db.dao;

import app.db.entity.Household;

/**
 * Typed to Household; declares nothing beyond BaseDao.
 */
public interface SectorDao2 extends RangeDao<Household> {
}
