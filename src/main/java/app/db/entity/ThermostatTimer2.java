/*
 * Represents one timer slot of a thermostat timer set, found again by its timerSetId and slot
 * through the DAO that DataModelManager.INSTANCE supplies. The base class's resolve uses
 * queryExisting and copyTimestampsFrom to merge an incoming timer into the stored one.
 * softDeleteCascade marks the timer deleted and flags it for sync. It then reads the live
 * TimerSetting rows whose timerId equals this timer's serverId straight from the settings DAO's
 * database and maps each row to an object by hand. Only after the cursor is closed does it call
 * delete() on each setting.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalTime;

import java.util.ArrayList;

import app.control.HeatingMode;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.TimerSettingDaoImpl;
import app.db.dao.DbValueConverters;

public class ThermostatTimer2 extends SyncableEntity{
    public static ThermostatSettingDao getTimerDao()
    {
        return DataModelManager.INSTANCE.getTimerDao();
    }
    @Override
    public BaseDao getDao() {
        return getTimerDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity viewFrom) {
        // Slot and timerSetId are not copied, because queryExisting found the stored timer by
        // them, so they already match.
        ThermostatTimer2 timer = (ThermostatTimer2) viewFrom;
        name = timer.name;
        enabled = timer.enabled;
        startTime = timer.startTime;
        endTime = timer.endTime;
        weekDay = timer.weekDay;
        super.copyTimestampsFrom(viewFrom);
    }

    @Override
    public SyncableEntity queryExisting() {
        return getTimerDao().getTimerBySectorAndSlot(timerSetId,slot);
    }

    public long timerSetId;
    @Expose
    public String name;
    @Expose
    @SerializedName("start_time")
    public LocalTime startTime;
    @Expose
    @SerializedName("end_time")
    public LocalTime endTime;
    @Expose
    @SerializedName("weekday")
    public int weekDay;
    @Expose
    public boolean enabled;
    @Expose
    public int slot;

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(LocalTime endTime) {
        this.endTime = endTime;
    }

    public void softDeleteCascade() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);

        TimerSettingDaoImpl settingDao = (TimerSettingDaoImpl) TimerSetting.settingDao();
        // The query is bound to serverId, so it finds settings only once this timer has been
        // stored and holds its database id; TimerSetting rows already marked deleted are left out.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From TimerSetting where timerId = ? and markDeleted = 0", 1);
        query.bindLong(1, serverId);
        Cursor cursor = settingDao.__db.query(query);
        ArrayList<TimerSetting> settingEntityList;
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // so a schema change that drops one of these names fails here rather than reading the
            // wrong data.
            int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = cursor.getColumnIndexOrThrow("syncState");
            int timerIdColumn = cursor.getColumnIndexOrThrow("timerId");
            int deviceIdColumn = cursor.getColumnIndexOrThrow("deviceId");
            int levelColumn = cursor.getColumnIndexOrThrow("level");
            int warmWhiteColumn = cursor.getColumnIndexOrThrow("warmWhite");
            int powerColumn = cursor.getColumnIndexOrThrow("power");
            int enabledColumn = cursor.getColumnIndexOrThrow("enabled");
            int settingFailedColumn = cursor.getColumnIndexOrThrow("settingFailed");
            int circadianEnabledColumn = cursor.getColumnIndexOrThrow("circadianEnabled");
            int targetThresholdColumn = cursor.getColumnIndexOrThrow("targetThreshold");
            settingEntityList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TimerSetting setting = new TimerSetting();
                Long createdAtValue;
                // SQL NULL is kept as null instead of being read as 0 by getLong, so the converter
                // sees a missing timestamp.
                if (cursor.isNull(createdAtColumn)) {
                    createdAtValue = null;
                } else {
                    createdAtValue = cursor.getLong(createdAtColumn);
                }
                setting.createdAt = DbValueConverters.fromTimestamp(createdAtValue);
                setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(cursor.getLong(updatedAtColumn)));
                setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtColumn)));
                // The table's id column holds what the entity calls serverId.
                setting.serverId = cursor.getLong(idColumn);
                setting.markDeleted = cursor.getInt(markDeletedColumn) != 0;
                setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateColumn));
                setting.timerId = cursor.getLong(timerIdColumn);
                setting.deviceId = cursor.getLong(deviceIdColumn);
                setting.level = cursor.getInt(levelColumn);
                setting.warmWhite = cursor.getInt(warmWhiteColumn);
                setting.power = DbValueConverters.toPowerState(cursor.getInt(powerColumn));
                setting.enabled = cursor.getInt(enabledColumn) != 0;
                setting.settingFailed = cursor.getInt(settingFailedColumn) != 0;
                setting.circadianEnabled = cursor.getInt(circadianEnabledColumn) != 0;
                // Stored ints are turned back into values through DbValueConverters.toPowerState and
                // HeatingMode.get.
                setting.targetThreshold = HeatingMode.get(cursor.getInt(targetThresholdColumn));
                settingEntityList.add(setting);
            }
        } finally {
            // Closing the cursor and releasing the pooled query in finally happens even when a
            // column lookup throws.
            cursor.close();
            query.release();
        }
        // Deletes run only after the cursor is closed, so no row is changed while it is being
        // read.
        for (TimerSetting setting : settingEntityList) {
            setting.delete();
        }
    }
}
