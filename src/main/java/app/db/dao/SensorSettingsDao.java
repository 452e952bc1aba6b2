package app.db.dao;

import app.db.entity.SensorSettings;

/**
 * RangeDao over SensorSettings, plus the lookup of one device's settings.
 */
public interface SensorSettingsDao extends RangeDao<SensorSettings> {
    SensorSettings findByDeviceId(long deviceId);

    SensorSettings getLatest();
}
