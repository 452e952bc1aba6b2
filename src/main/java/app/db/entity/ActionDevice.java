/*
 * Stores one device's target state within an action (power, level, cctLevel, temperature,
 * thermostat sensor mode) as a syncable row keyed by actionId and deviceId. Sync lookups go from
 * findExisting to queryExisting, which runs a hand-written Room query against the database of the
 * DAO returned by actionDeviceDao and maps the first live match into a new instance.
 * copyTimestampsFrom merges an incoming copy's state fields into the stored instance before the
 * base class handles its own fields.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.ActionDeviceDaoImpl;
import app.db.dao.BaseDao;
import app.db.dao.SyncDao;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class ActionDevice extends SyncableEntity {

    public static SyncDao actionDeviceDao() {
        return DataModelManager.INSTANCE.getActionDeviceDao();
    }

    @Override
    public BaseDao getDao() {
        return actionDeviceDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Only the state fields are taken; actionId and deviceId stay as found, since they are the
        // key queryExisting matched on.
        final ActionDevice src = (ActionDevice) other;
        this.power = src.power;
        this.level = src.level;
        this.cctLevel = src.cctLevel;
        this.temperature = src.temperature;
        this.thermostatSensorMode = src.thermostatSensorMode;

        super.copyTimestampsFrom(other);
    }

    @Expose
    public int power;
    @Expose
    public int level;
    @Expose
    @SerializedName("cct_level")
    public int cctLevel;
    @Expose
    public float temperature;
    @Expose
    @SerializedName("thermostat_sensor_mode")
    public int thermostatSensorMode;
    public long actionId;
    public long deviceId;

    @Override
    public SyncableEntity queryExisting() {
        // The cast requires actionDeviceDao to return an ActionDeviceDaoImpl, whose __db handle
        // runs the raw query; any other DAO type throws ClassCastException here.
        final ActionDeviceDaoImpl dao = (ActionDeviceDaoImpl) actionDeviceDao();
        // Rows with markDeleted set are excluded, so a soft-deleted link is never returned.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "select * from ActionDevice where ActionDevice.actionId = ? and ActionDevice.deviceId = ? and ActionDevice.markDeleted = 0",
                2);
        query.bindLong(1, actionId);
        query.bindLong(2, deviceId);
        final Cursor cursor = dao.__db.query(query);
        ActionDevice result;
        try {
            // Column indexes are resolved before moveToFirst, so a missing column throws
            // IllegalArgumentException even when no row matches.
            final int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            final int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            final int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            final int actionIdIndex = cursor.getColumnIndexOrThrow("actionId");
            final int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            final int powerIndex = cursor.getColumnIndexOrThrow("power");
            final int levelIndex = cursor.getColumnIndexOrThrow("level");
            final int cctLevelIndex = cursor.getColumnIndexOrThrow("cctLevel");
            final int temperatureIndex = cursor.getColumnIndexOrThrow("temperature");
            final int thermostatSensorModeIndex = cursor.getColumnIndexOrThrow("thermostatSensorMode");
            // Only the first row is read; if several live rows share the key, the rest are
            // ignored.
            if (cursor.moveToFirst()) {
                result = new ActionDevice();
                // A SQL NULL becomes a null Long handed to fromTimestamp; otherwise the stored
                // long is boxed.
                result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                result.serverId = cursor.getLong(idIndex);
                result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                result.actionId = cursor.getLong(actionIdIndex);
                result.deviceId = cursor.getLong(deviceIdIndex);
                result.power = cursor.getInt(powerIndex);
                result.level = cursor.getInt(levelIndex);
                result.cctLevel = cursor.getInt(cctLevelIndex);
                result.temperature = cursor.getFloat(temperatureIndex);
                result.thermostatSensorMode = cursor.getInt(thermostatSensorModeIndex);
            } else {
                result = null;
            }
        } finally {
            // Runs on success and on exception, so the cursor is always closed and the pooled
            // query returned to Room's pool.
            cursor.close();
            query.release();
        }
        return result;
    }
}
