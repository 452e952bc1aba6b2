package app.db.dao;

import app.db.entity.SensorSettings;

/**
 * Declares nothing of its own. Every method comes from RangeDao, with SensorSettings as the
 * element type.
 */
public interface SensorSettingsDao extends RangeDao<SensorSettings> {
}
