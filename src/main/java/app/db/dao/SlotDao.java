package app.db.dao;

import app.db.entity.ThermostatTimer;

/**
 * Typed to ThermostatTimer; declares nothing beyond BaseDao.
 */
public interface SlotDao extends RangeDao<ThermostatTimer> {
}
