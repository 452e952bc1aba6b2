/*
 * Applies the BaseDao operations to DeviceInfo entities and declares no methods of its own.
 */
package app.db.dao;

import app.db.entity.DeviceInfo;

public interface ThermostatDao extends BaseDao<DeviceInfo> {
}
