/*
 * DeviceInfo caches the firmware version and url published for a device type and model, keyed by
 * that pair rather than by a server id. resolve merges a downloaded copy into the stored row,
 * replacing its data only when the download carries a newer serverUpdatedAt. pendingRefresh is
 * cleared whenever a copy is stored.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.EntityDao;
import app.db.dao.DeviceInfoDao_Impl;
import app.db.dao.ThermostatDao;

import no.elletor.core.db.SGLedDatabase_Impl;

public class DeviceInfo extends TimestampedEntity {

  public static ThermostatDao deviceInfoDao() {
    SGLedDatabase_Impl database = (SGLedDatabase_Impl)DataModelManager.INSTANCE.database;
    ThermostatDao dao;
    // Lazily creates the DAO cached on the database
    if (database.thermostatDao != null) {
      dao = database.thermostatDao;
    } else {
      synchronized (database) {
        if (database.thermostatDao == null) {
          database.thermostatDao = new DeviceInfoDao_Impl(database);
        }
        dao = database.thermostatDao;
      }
    }
    return dao;
  }

  @Override
  public BaseDao getDao() {
    return deviceInfoDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return ((DeviceInfoDao_Impl) deviceInfoDao()).findByDeviceTypeAndModel(deviceType, model);
  }

  @Expose
  @SerializedName("device_type")
  public Device.DeviceType deviceType;

  @Expose
  public String model;

  @Expose
  @SerializedName("firmware_version")
  public String firmwareVersion;

  @Expose
  public String url;

  public boolean pendingRefresh;


  @Override
  public TimestampedEntity resolve() {
    DeviceInfo existing = ((DeviceInfoDao_Impl) deviceInfoDao()).findByDeviceTypeAndModel(deviceType, model);
    if (existing == null) {
      pendingRefresh = false;
      super.persist();
      return this;
    }
    // An older or equal server timestamp leaves the stored row untouched. Either way, the stored
    // row, not this object, is returned.
    if (existing.serverUpdatedAt.before(serverUpdatedAt)) {
      existing.copyTimestampsFrom(this);
      existing.persist();
    }
    return existing;
  }

  @Override
  public void persist() {
    super.persist();
  }

  @Override
  public void copyTimestampsFrom(TimestampedEntity other) {
    DeviceInfo o = (DeviceInfo)other;
    // deviceType and model are not copied because they are the key that found the stored row.
    this.firmwareVersion = o.firmwareVersion;
    this.url = o.url;
    this.pendingRefresh = false;
    this.serverUpdatedAt = o.serverUpdatedAt;
  }
}
