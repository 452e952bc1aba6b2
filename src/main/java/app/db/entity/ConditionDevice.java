/*
 * ConditionDevice links a condition to a device by the pair conditionId and deviceId, and carries
 * a temperature and a thermostat sensor mode that are exposed for sync. It has no uuid, so
 * queryExisting finds the stored copy with a hand-written query on that pair and maps the cursor
 * row into a new object. The inherited resolve uses that lookup. When the incoming copy wins,
 * copyTimestampsFrom moves the two payload fields onto the stored row.
 */
package app.db.entity;

import android.database.Cursor;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ConditionDeviceDaoImpl;
import app.db.dao.EntityDao;
import app.db.dao.TriggerDeviceStore;
import androidx.room.RoomSQLiteQuery;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.db.dao.DbValueConverters;

public class ConditionDevice extends SyncableEntity {

  public static TriggerDeviceStore conditionDeviceDao() {
    return DataModelManager.INSTANCE.getConditionDeviceDao();
  }

  @Override
  public BaseDao getDao() {
    return conditionDeviceDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  /**
   * conditionId and deviceId are not exposed to Gson; they serve as the lookup key in
   * queryExisting.
   */
  public long conditionId;

  public long deviceId;

  @Expose
  public float temperature;

  @Expose
  @SerializedName("thermostat_sensor_mode")
  public int thermostatSensorMode;

  @Override
  public void copyTimestampsFrom(TimestampedEntity other) {
    ConditionDevice o = (ConditionDevice)other;
    // Copy fields from other object to this
    this.temperature = o.temperature;
    this.thermostatSensorMode = o.thermostatSensorMode;
    super.copyTimestampsFrom(other);
  }

  @Override
  public SyncableEntity queryExisting() {
    ConditionDeviceDaoImpl dao = (ConditionDeviceDaoImpl) conditionDeviceDao();
    // Only rows with markDeleted = 0 match, so a soft-deleted link is never returned and that pair
    // is treated as having no stored copy.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ConditionDevice where ConditionDevice.conditionId = ? and ConditionDevice.deviceId = ? and ConditionDevice.markDeleted = 0", 2);
    query.bindLong(1, conditionId);
    query.bindLong(2, deviceId);
    ConditionDevice result = null;
    Cursor cursor = dao.database.query(query);
    try {
      int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
      int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
      int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
      int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
      int conditionIdIndex = cursor.getColumnIndexOrThrow("conditionId");
      int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
      int temperatureIndex = cursor.getColumnIndexOrThrow("temperature");
      int thermostatSensorModeIndex = cursor.getColumnIndexOrThrow("thermostatSensorMode");
      // Only the first matching row is read; if there is none, the method returns null.
      if (cursor.moveToFirst()) {
        result = new ConditionDevice();
        // A SQL NULL timestamp stays null instead of becoming 0 through getLong.
        result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
        result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null : Long.valueOf(cursor.getLong(updatedAtIndex)));
        result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
        // The id column is mapped into serverId.
        result.serverId = cursor.getLong(idIndex);
        result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
        result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
        result.conditionId = cursor.getLong(conditionIdIndex);
        result.deviceId = cursor.getLong(deviceIdIndex);
        result.temperature = cursor.getFloat(temperatureIndex);
        result.thermostatSensorMode = cursor.getInt(thermostatSensorModeIndex);
      }
    } finally {
      // Closing the cursor and releasing the acquired query in finally returns them even when
      // getColumnIndexOrThrow throws on a missing column.
      cursor.close();
      query.release();
    }
    return result;
  }
}
