/*
 * Holds a group photo record that syncs with a server and that Gson reads and writes through its
 * @Expose and @SerializedName fields. Its stored copy is found by uuid. findExisting hands off to
 * queryExisting, which runs a raw Room query on the photo DAO's database and maps the first
 * matching row, column by column, into a new instance. When no row matches it returns null.
 * copyTimestampsFrom takes groupId, type and photoCreatedAt from the other photo and passes the
 * rest to the superclass, so uuid, photoUri and photoUrl keep their current values.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.GroupPhotoDao;
import app.db.dao.GroupPhotoDao;
import app.db.dao.DbValueConverters;
public class GroupPhoto extends SyncableEntity {
    /**
     * The key that queryExisting matches on, compared without regard to case.
     */
    @Expose
    public String uuid;
    @Expose
    public String photoUri;
    @Expose
    public String photoUrl;
    @SerializedName("type")
    @Expose
    public String type;
    /**
     * A primitive long, so Gson leaves it at 0 when the "group_id" key is absent from the JSON.
     */
    @SerializedName("group_id")
    @Expose
    public long groupId;
    @SerializedName("photo_created_at")
    @Expose
    public Date photoCreatedAt;

    @Override
    public BaseDao getDao() {
        return DataModelManager.INSTANCE.groupPhotoDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity to) {
        // Throws ClassCastException when the argument is any other entity type.
        GroupPhoto groupPhoto = (GroupPhoto) to;
        groupId = groupPhoto.groupId;
        type = groupPhoto.type;
        photoCreatedAt = groupPhoto.photoCreatedAt;
        super.copyTimestampsFrom(to);
    }

    @Override
    public SyncableEntity queryExisting() {
        // The cast requires the DAO to be GroupPhotoDao, because the query runs on its database
        // field directly.
        GroupPhotoDao dao = (GroupPhotoDao) DataModelManager.INSTANCE.groupPhotoDao();
        // Looks up the stored photo by uuid, ignoring case
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From GroupPhoto where upper(uuid) = upper(?)", 1);
        // A null uuid binds SQL NULL, and upper(NULL) = upper(NULL) evaluates to NULL rather than
        // true, so no row matches and the method returns null.
        if (uuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuid);
        }
        Cursor cursor = dao.database.query(query);
        GroupPhoto groupPhoto;
        try {
            // Every column index is resolved before any row is read, so a column missing from the
            // table throws IllegalArgumentException at once, and the finally block still closes
            // the cursor.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
            int photoUriIndex = cursor.getColumnIndexOrThrow("photoUri");
            int photoUrlIndex = cursor.getColumnIndexOrThrow("photoUrl");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int photoCreatedAtIndex = cursor.getColumnIndexOrThrow("photoCreatedAt");
            // Only the first row is read, so if two stored uuids differ only in case, SQLite's row
            // order decides which one is returned.
            if (cursor.moveToFirst()) {
                groupPhoto = new GroupPhoto();
                // Each nullable timestamp is checked with isNull first, so a NULL column reaches
                // the converter as null instead of as the number getLong would give.
                groupPhoto.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                groupPhoto.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                groupPhoto.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                // The table's id column fills serverId.
                groupPhoto.serverId = cursor.getLong(idIndex);
                // Stored as an integer, so any nonzero value reads as true.
                groupPhoto.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                groupPhoto.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                groupPhoto.uuid = cursor.getString(uuidIndex);
                groupPhoto.photoUri = cursor.getString(photoUriIndex);
                groupPhoto.photoUrl = cursor.getString(photoUrlIndex);
                groupPhoto.type = cursor.getString(typeIndex);
                groupPhoto.groupId = cursor.getLong(groupIdIndex);
                groupPhoto.photoCreatedAt = DbValueConverters.fromTimestamp(cursor.isNull(photoCreatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(photoCreatedAtIndex)));
            } else {
                groupPhoto = null;
            }
        } finally {
            // Closing the cursor and releasing the query here runs on success, on no match and on
            // exceptions alike, and the released query must not be bound or used again.
            cursor.close();
            query.release();
        }
        return groupPhoto;
    }
}
