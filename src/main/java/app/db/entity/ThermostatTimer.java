/*
 * Models one switching period of a timer set: a start and end time on a weekday, held in a
 * numbered slot. A stored row is identified by timerSetId and slot, which queryExisting binds to
 * find it, and findExisting simply forwards there. hasMidnightTimer is a static helper that scans
 * the timers of a set and weekday, and delete only changes the soft-delete flag and sync action on
 * the object.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import androidx.room.RoomSQLiteQuery;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.SlotDao;
import app.db.dao.ThermostatTimerDao2;
import app.db.dao.DbValueConverters;

public class ThermostatTimer extends SyncableEntity {
    /**
     * The DAO is typed as SlotDao, but both hasMidnightTimer and queryExisting cast it to
     * ThermostatTimerDao2.
     */
    public static SlotDao getTimerDao() {
        return DataModelManager.INSTANCE.getThermostatTimerDao();
    }

    /**
     * Returns true if a timer that is not marked deleted starts at midnight.
     */
    public static boolean hasMidnightTimer(long timerSetId, int weekday) {
        // Skipping of deleted timers happens in the loop below, not through this lookup's
        // arguments.
        List<ThermostatTimer> oneTimer = ((ThermostatTimerDao2) getTimerDao()).getTimers(timerSetId, weekday);

        // An empty list returns false here; the loop would reach the same result.
        if (oneTimer.size() <= 0) {
            return false;
        }

        for (ThermostatTimer thermostatTimer : oneTimer) {
            // A startTime of 0 counts as midnight. Example: a deleted timer at 0 and a live one at
            // 360 give false, while a live one at 0 returns true at once.
            if (!thermostatTimer.markDeleted && thermostatTimer.startTime == 0) {
                return true;
            }
        }
        return false;
    }

    @Expose
    @SerializedName("start_time")
    public int startTime;

    @Expose
    @SerializedName("end_time")
    public int endTime;

    @Expose
    @SerializedName("weekday")
    public int weekday;

    /**
     * Not exposed to Gson; it links the timer to its set and, with slot, forms the lookup key.
     */
    public long timerSetId;
    @Expose
    public int slot;

    @Override
    public BaseDao getDao() {
        return getTimerDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    /**
     * Merges slot, times and weekday from other, leaving timerSetId unchanged; other must be a
     * ThermostatTimer or the cast throws ClassCastException.
     */
    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        ThermostatTimer that = (ThermostatTimer) other;
        this.slot = that.slot;
        this.startTime = that.startTime;
        this.endTime = that.endTime;
        this.weekday = that.weekday;
        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        ThermostatTimerDao2 dao = (ThermostatTimerDao2) getTimerDao();
        ThermostatTimer timer = null;
        // Binding is 1-based: index 1 takes timerSetId and index 2 the int slot widened to long.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimer where timerSetId = ? and slot = ?", 2);
        query.bindLong(1, timerSetId);
        query.bindLong(2, slot);
        Cursor cursor = dao.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
            int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            // Only the first matching row is mapped; with no row, timer keeps its initial null and
            // that is returned.
            if (cursor.moveToFirst()) {
                timer = new ThermostatTimer();
                timer.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                timer.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                timer.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                timer.serverId = cursor.getLong(idIndex);
                // Stored as an integer; any non-zero value means deleted.
                timer.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                timer.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                timer.timerSetId = cursor.getLong(timerSetIdIndex);
                timer.slot = cursor.getInt(slotIndex);
                timer.startTime = cursor.getInt(startTimeIndex);
                timer.endTime = cursor.getInt(endTimeIndex);
                timer.weekday = cursor.getInt(weekdayIndex);
            }
        } finally {
            // Closing the cursor and returning the query to Room's pool happen even if a column
            // lookup throws.
            cursor.close();
            query.release();
        }
        return timer;
    }

    public int getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "ThermostatTimer{" +
                "timerSetId=" + timerSetId +
                ", slot=" + slot +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", weekday=" + weekday +
                '}';
    }

    public long getTimerSetId() {
        return timerSetId;
    }

    public int getWeekday() {
        return weekday;
    }

    /**
     * Soft delete: only fields of this object change, and nothing is written to or removed from
     * the database by this method itself.
     */
    public void delete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }
}
