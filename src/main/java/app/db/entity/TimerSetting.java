/*
 * Stores one device's state inside a timer: on/off, level, warm white, power, heating target and a
 * circadian flag, keyed by the pair timerId and deviceId. That pair drives equals, hashCode and
 * the hand-written Room query in queryExisting that finds the stored row. persist and delete do
 * not write to the database here; both end in setSyncAction(SyncAction.Sync), which this class
 * overrides to call the superclass. copyTimestampsFrom takes a subset of fields from another
 * instance before the superclass step.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.control.HeatingMode;
import app.control.PowerState2;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ThermostatSettingDao2;
import app.db.dao.TimerSettingDaoImpl;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class TimerSetting extends SyncableEntity {
    @Expose @SerializedName("circadian_enabled") public boolean circadianEnabled;
    @Expose public boolean enabled;
    @Expose public int level;
    /**
     * Starts at 0 unless set, and is serialized as warm_white.
     */
    @Expose @SerializedName("warm_white") public int warmWhite = 0;
    @Expose public PowerState2 power;
    /**
     * Serialized as target_threshold and read back from an int column through HeatingMode.get.
     */
    @Expose @SerializedName("target_threshold") public HeatingMode targetThreshold;
    @Expose @SerializedName("setting_failed") public boolean settingFailed;

    /**
     * Not exposed to Gson. Together with deviceId, it forms the identity used by equals, hashCode
     * and queryExisting.
     */
    public long timerId;
    public long deviceId;

    public long getTimerId() {
        return timerId;
    }

    public boolean isSettingFailed() {
        return settingFailed;
    }

    public static ThermostatSettingDao2 settingDao() {
        return DataModelManager.INSTANCE.timerSettingDao();
    }

    @Override
    public BaseDao getDao() {
        return settingDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    /**
     * Copies timerId and every exposed value; deviceId and the sync fields stay as they are on the
     * target.
     */
    public void copyTo(TimerSetting other) {
        other.timerId = timerId;
        other.circadianEnabled = circadianEnabled;
        other.level = level;
        other.warmWhite = warmWhite;
        other.enabled = enabled;
        other.power = power;
        other.targetThreshold = targetThreshold;
        other.settingFailed = settingFailed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain TimerSetting.
        if (o == null || getClass() != o.getClass()) return false;

        TimerSetting that = (TimerSetting) o;

        if (timerId != that.timerId) return false;
        return deviceId == that.deviceId;

    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its high and low halves. For example, timerId 1
        // and deviceId 2 give 1, then 31*1+2 = 33. This uses the same two fields as equals, so
        // equal settings hash alike.
        int result = (int) (timerId ^ (timerId >>> 32));
        result = 31 * result + (int) (deviceId ^ (deviceId >>> 32));
        return result;
    }

    @Override
    public void setSyncAction(SyncAction syncAction) {
        super.setSyncAction(syncAction);
        String.format("Save enabled : %b, timerId: %d, device : %d, id : %d", this.enabled, this.timerId, this.deviceId, this.serverId);
    }

    @Override
    public void persist() {
        // Goes through this class's setSyncAction override, so the sync action becomes Sync with
        // no database call made here.
        this.setSyncAction(SyncAction.Sync);
        String.format("Save enabled : %b, timerId: %d, device : %d, id : %d", this.enabled, this.timerId, this.deviceId, this.serverId);
    }

    public void delete() {
        // The flag is set before persist so the deletion is part of the Sync action.
        markDeleted = true;
        persist();
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPower(PowerState2 power) {
        this.power = power;
    }

    public void setSettingFailed(boolean settingFailed) {
        this.settingFailed = settingFailed;
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity oldEntity) {
        // Copies level, power, enabled, warm white and the failure flag; circadianEnabled,
        // targetThreshold and the ids are not taken.
        TimerSetting other = (TimerSetting) oldEntity;
        this.level = other.level;
        this.power = other.power;
        this.enabled = other.enabled;
        this.warmWhite = other.warmWhite;
        this.settingFailed = other.settingFailed;
        super.copyTimestampsFrom(oldEntity);
    }

    @Override
    public SyncableEntity queryExisting() {
        TimerSettingDaoImpl dao = (TimerSettingDaoImpl) settingDao();
        // The stored row must match both deviceId and timerId.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From TimerSetting where deviceId = ? and timerId = ?", 2);
        query.bindLong(1, deviceId);
        query.bindLong(2, timerId);
        Cursor cursor = dao.__db.query(query);
        TimerSetting setting;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int timerIdIndex = cursor.getColumnIndexOrThrow("timerId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
            int targetThresholdIndex = cursor.getColumnIndexOrThrow("targetThreshold");
            // Only the first matching row is used; with no match, null is returned.
            if (cursor.moveToFirst()) {
                setting = new TimerSetting();
                setting.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                setting.serverId = cursor.getLong(idIndex);
                setting.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                setting.timerId = cursor.getLong(timerIdIndex);
                setting.deviceId = cursor.getLong(deviceIdIndex);
                setting.level = cursor.getInt(levelIndex);
                setting.warmWhite = cursor.getInt(warmWhiteIndex);
                // Power and the heating target are stored as ints and mapped back through their
                // converters.
                setting.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                setting.enabled = cursor.getInt(enabledIndex) != 0;
                setting.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                setting.circadianEnabled = cursor.getInt(circadianEnabledIndex) != 0;
                setting.targetThreshold = HeatingMode.get(cursor.getInt(targetThresholdIndex));
            } else {
                setting = null;
            }
        } finally {
            // Runs even if a column lookup throws, so the cursor is closed and the pooled query
            // released.
            cursor.close();
            query.release();
        }
        return setting;
    }
}
