/*
 * Records one device or gateway taking part in a trigger, with a temperature, a thermostat sensor
 * mode and a duration. queryExisting picks how to find the stored row. With no deviceId it looks
 * up by triggerId and gateway UUID, with a deviceId it looks up by triggerId and deviceId, and it
 * returns null when neither is known. Both lookups skip rows flagged as deleted.
 * copyTimestampsFrom takes only the temperature and sensor mode from the other instance before the
 * superclass step.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.TriggerDeviceDao;
import app.db.dao.TriggerDeviceDaoImpl;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class TriggerDevice extends SyncableEntity {

    /**
     * Not exposed to Gson; together with deviceId or gatewayUuid it identifies the stored row.
     */
    public long triggerId;
    /**
     * Boxed so it can be null; a null deviceId sends queryExisting down the gateway UUID path.
     */
    public Long deviceId;
    /**
     * Serialized as gateway_uuid; used for the lookup only when deviceId is null.
     */
    @Expose @SerializedName("gateway_uuid") public String gatewayUuid;
    @Expose public float temperature;
    @Expose @SerializedName("thermostat_sensor_mode") public int thermostatSensorMode;
    @Expose public int duration;

    public static TriggerDeviceDao triggerDao() {
        return DataModelManager.INSTANCE.triggerDeviceDao();
    }

    @Override
    public BaseDao getDao() {
        return triggerDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity newEntity) {
        // Only temperature and sensor mode follow the other instance; duration, the ids and
        // gatewayUuid are not copied.
        TriggerDevice other = (TriggerDevice) newEntity;
        this.temperature = other.temperature;
        this.thermostatSensorMode = other.thermostatSensorMode;
        super.copyTimestampsFrom(newEntity);
    }

    @Override
    public SyncableEntity queryExisting() {
        // How the case is chosen: a null deviceId with a UUID set uses the gateway query. A
        // deviceId of 7 uses the device query even if a UUID is also set. When both are null, null
        // is returned without touching the database.
        if (deviceId == null && gatewayUuid != null) {
            TriggerDeviceDaoImpl dao = (TriggerDeviceDaoImpl) triggerDao();
            TriggerDevice device = null;
            // The markDeleted = 0 condition keeps flagged rows out, so a row already marked
            // deleted is treated as absent.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from TriggerDevice where TriggerDevice.triggerId = ? and TriggerDevice.gatewayUuid = ?  and TriggerDevice.markDeleted = 0",
                    2);
            query.bindLong(1, triggerId);
            if (gatewayUuid == null) {
                query.bindNull(2);
            } else {
                query.bindString(2, gatewayUuid);
            }
            // The cursor and the pooled query are released in finally, even if a column is
            // missing.
            Cursor cursor = dao.__db.query(query);
            try {
                int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                int triggerIdIndex = cursor.getColumnIndexOrThrow("triggerId");
                int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
                int gatewayUuidIndex = cursor.getColumnIndexOrThrow("gatewayUuid");
                int temperatureIndex = cursor.getColumnIndexOrThrow("temperature");
                int thermostatSensorModeIndex = cursor.getColumnIndexOrThrow("thermostatSensorMode");
                int durationIndex = cursor.getColumnIndexOrThrow("duration");
                // Only the first match is read; with no match, device stays null.
                if (cursor.moveToFirst()) {
                    device = new TriggerDevice();
                    device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                            : Long.valueOf(cursor.getLong(createdAtIndex)));
                    device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                            : Long.valueOf(cursor.getLong(updatedAtIndex)));
                    device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                            : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                    device.serverId = cursor.getLong(idIndex);
                    device.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                    device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                    device.triggerId = cursor.getLong(triggerIdIndex);
                    // A NULL column is read back as a null deviceId, keeping the boxed field's
                    // meaning of no device.
                    device.deviceId = cursor.isNull(deviceIdIndex) ? null : Long.valueOf(cursor.getLong(deviceIdIndex));
                    device.gatewayUuid = cursor.getString(gatewayUuidIndex);
                    device.temperature = cursor.getFloat(temperatureIndex);
                    device.thermostatSensorMode = cursor.getInt(thermostatSensorModeIndex);
                    device.duration = cursor.getInt(durationIndex);
                }
            } finally {
                cursor.close();
                query.release();
            }
            return device;
        } else if (deviceId != null) {
            TriggerDeviceDaoImpl dao = (TriggerDeviceDaoImpl) triggerDao();
            TriggerDevice device = null;
            // Same columns and mapping as the gateway branch; only the second key differs.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from TriggerDevice where TriggerDevice.triggerId = ? and TriggerDevice.deviceId = ?  and TriggerDevice.markDeleted = 0",
                    2);
            query.bindLong(1, triggerId);
            // deviceId is non-null in this branch, so unboxing it for bindLong cannot throw.
            query.bindLong(2, deviceId);
            Cursor cursor = dao.__db.query(query);
            try {
                int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
                int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
                int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
                int triggerIdIndex = cursor.getColumnIndexOrThrow("triggerId");
                int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
                int gatewayUuidIndex = cursor.getColumnIndexOrThrow("gatewayUuid");
                int temperatureIndex = cursor.getColumnIndexOrThrow("temperature");
                int thermostatSensorModeIndex = cursor.getColumnIndexOrThrow("thermostatSensorMode");
                int durationIndex = cursor.getColumnIndexOrThrow("duration");
                // First row only; with no match, device stays null.
                if (cursor.moveToFirst()) {
                    device = new TriggerDevice();
                    device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                            : Long.valueOf(cursor.getLong(createdAtIndex)));
                    device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                            : Long.valueOf(cursor.getLong(updatedAtIndex)));
                    device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                            : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                    device.serverId = cursor.getLong(idIndex);
                    device.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                    device.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                    device.triggerId = cursor.getLong(triggerIdIndex);
                    device.deviceId = cursor.isNull(deviceIdIndex) ? null : Long.valueOf(cursor.getLong(deviceIdIndex));
                    device.gatewayUuid = cursor.getString(gatewayUuidIndex);
                    device.temperature = cursor.getFloat(temperatureIndex);
                    device.thermostatSensorMode = cursor.getInt(thermostatSensorModeIndex);
                    device.duration = cursor.getInt(durationIndex);
                }
            } finally {
                cursor.close();
                query.release();
            }
            return device;
        } else {
            // Neither key is known, so no lookup is made.
            return null;
        }
    }
}
