/*
 * Adds a lookup of ThermostatSettings by device id to the RangeDao operations.
 */
package app.db.dao;

import app.db.entity.ThermostatSettings;

public interface DeviceDao2 extends RangeDao<ThermostatSettings> {
    ThermostatSettings getByDeviceId(long deviceId);
}
