/*
 * Stores the group id assigned to one weekday of a timer set as a syncable row. queryExisting
 * looks up the row that is not soft-deleted for this object's timerSetId and weekday, findExisting
 * forwards to it, copyTimestampsFrom merges another copy's values, and delete marks the object
 * deleted and sets its sync action.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.room.RoomSQLiteQuery;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.SensorSettingDao;
import app.db.dao.ThermostatTimerDayGroupDaoImpl;
import app.db.dao.DbValueConverters;

public class ThermostatTimerDayGroup extends SyncableEntity {
    /**
     * Cast to ThermostatTimerDayGroupDaoImpl in queryExisting, so the shared DAO must be that
     * class or a ClassCastException is thrown.
     */
    public static SensorSettingDao getDayGroupDao() {
        return DataModelManager.INSTANCE.getThermostatTimerDayGroupDao();
    }

    /**
     * Not exposed to Gson; with weekday it forms the lookup key.
     */
    public long timerSetId;

    @Expose
    public int weekday;
    @Expose
    @SerializedName("group_id")
    public String groupId;

    @Override
    public BaseDao getDao() {
        return getDayGroupDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Copies groupId and weekday only; timerSetId stays as it was, and an other of a different
        // type throws ClassCastException at the cast.
        ThermostatTimerDayGroup that = (ThermostatTimerDayGroup) other;
        this.groupId = that.groupId;
        this.weekday = that.weekday;
        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        ThermostatTimerDayGroupDaoImpl dao = (ThermostatTimerDayGroupDaoImpl) getDayGroupDao();
        ThermostatTimerDayGroup dayGroup = null;
        // This query also requires markDeleted = 0, so a soft-deleted group for the same set and
        // weekday is never returned and findExisting then reports no match.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimerDayGroup where timerSetId = ? and weekday = ? and markDeleted = 0",
                2);
        query.bindLong(1, timerSetId);
        query.bindLong(2, weekday);
        Cursor cursor = dao.__db.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
            int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            // Only the first row is read; with none, dayGroup stays null.
            if (cursor.moveToFirst()) {
                dayGroup = new ThermostatTimerDayGroup();
                dayGroup.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                dayGroup.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                dayGroup.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                dayGroup.serverId = cursor.getLong(idIndex);
                // Given the markDeleted = 0 filter, this always reads false.
                dayGroup.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                dayGroup.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                dayGroup.timerSetId = cursor.getLong(timerSetIdIndex);
                dayGroup.weekday = cursor.getInt(weekdayIndex);
                dayGroup.groupId = cursor.getString(groupIdIndex);
            }
        } finally {
            // Cursor and query are freed whether the mapping succeeds or a column lookup throws.
            cursor.close();
            query.release();
        }
        return dayGroup;
    }

    /**
     * Soft delete: sets the flag and sync action on this object without touching the database.
     */
    public void delete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }

    @Override
    public String toString() {
        // groupId is wrapped in single quotes, so a null value prints as 'null'.
        return "ThermostatTimerDayGroup{" +
                "timerSetId=" + timerSetId +
                ", weekday=" + weekday +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
