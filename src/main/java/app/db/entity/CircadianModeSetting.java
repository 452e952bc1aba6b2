/*
 * Represents one point of a daily lighting schedule: a time string, a level, a warm-white value
 * and a slot index, tied to a circadian id. It syncs through the shared SyncableEntity flow, and
 * its DAO comes from DataModelManager. queryExisting builds a Room query on slot and circadianId
 * by hand to find the stored row that matches this instance. copyTimestampsFrom copies fields from
 * another instance before handing off to the superclass, and delete only flags the row and
 * requests a sync.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.EntityDao4;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class CircadianModeSetting extends SyncableEntity {

    @Expose public long circadianId;
    @Expose public String time;
    @Expose public int level;
    @Expose public int slot;
    /**
     * Serialized under the JSON key warm_white and read back from the warmWhite column in
     * queryExisting.
     */
    @Expose @SerializedName("warm_white") public int warmWhite;

    public static EntityDao4 circadianModeDao() {
        return DataModelManager.INSTANCE.circadianModeSettingDao();
    }

    @Override
    public BaseDao getDao() {
        return circadianModeDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    /**
     * Copy constructor for a schedule point. It takes time, level, slot and warm white from the
     * source but resets circadianId to -1, so the copy is not tied to the source's profile. Sync
     * fields are not copied.
     */
    public CircadianModeSetting(CircadianModeSetting setting) {
        this.circadianId = -1;
        this.time = setting.time;
        this.level = setting.level;
        this.slot = setting.slot;
        this.warmWhite = setting.warmWhite;
    }

    /**
     * -1 marks that no circadian id is set yet; CircadianProfile.defaultSchedule builds its points
     * through this constructor.
     */
    public CircadianModeSetting(int slot, String time, int level, int warmWhite) {
        this.circadianId = -1;
        this.time = time;
        this.level = level;
        this.slot = slot;
        this.warmWhite = warmWhite;
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity newEntity) {
        // The cast throws ClassCastException if it is handed another entity type. Slot is not
        // copied, unlike the other fields, and the superclass step runs after these field copies.
        CircadianModeSetting other = (CircadianModeSetting) newEntity;
        this.circadianId = other.circadianId;
        this.time = other.time;
        this.warmWhite = other.warmWhite;
        this.level = other.level;
        super.copyTimestampsFrom(newEntity);
    }

    @Override
    public SyncableEntity queryExisting() {
        CircadianModeSettingDaoImpl dao = (CircadianModeSettingDaoImpl) circadianModeDao();
        CircadianModeSetting setting = null;
        // Matches on both slot and circadianId, so a point still holding the constructor's -1 only
        // finds rows stored with circadianId -1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From CircadianModeSetting where slot = ? and circadianId = ?", 2);
        query.bindLong(1, slot);
        query.bindLong(2, circadianId);
        // Each column lookup throws if its column is missing; the finally block still closes the
        // cursor and returns the query to Room's pool.
        Cursor cursor = dao.database.query(query);
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int circadianIdIndex = cursor.getColumnIndexOrThrow("circadianId");
            int timeIndex = cursor.getColumnIndexOrThrow("time");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int slotIndex = cursor.getColumnIndexOrThrow("slot");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            // Only the first row is read; with no row, setting stays null and null is returned.
            if (cursor.moveToFirst()) {
                setting = new CircadianModeSetting();
                // A NULL column passes null to the converter instead of being read as 0.
                setting.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                setting.serverId = cursor.getLong(idIndex);
                // SQLite holds booleans as integers, so any non-zero value counts as true.
                setting.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                setting.circadianId = cursor.getLong(circadianIdIndex);
                setting.time = cursor.getString(timeIndex);
                setting.level = cursor.getInt(levelIndex);
                setting.slot = cursor.getInt(slotIndex);
                setting.warmWhite = cursor.getInt(warmWhiteIndex);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return setting;
    }

    public void delete() {
        // Flags the row instead of removing it and sets the sync action to Sync; nothing is
        // removed from the database here.
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }

    public CircadianModeSetting() {}
}
