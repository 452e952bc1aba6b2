/*
 * Links an action to a member as a syncable row keyed by actionId and memberId. findExisting
 * delegates to queryExisting, which issues a raw Room query through the DAO from actionUserDao and
 * maps the first row not marked deleted into a new instance, or returns null when none match.
 */
package app.db.entity;

import android.database.Cursor;

import app.core.DataModelManager;
import app.db.dao.ActionUserDao;
import app.db.dao.BaseDao;
import app.db.dao.UserEntityDao;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class ActionUser extends SyncableEntity {

    public long actionId;
    public long memberId;

    public static UserEntityDao actionUserDao() {
        return DataModelManager.INSTANCE.actionUserDao();
    }

    @Override
    public BaseDao getDao() {
        return actionUserDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public SyncableEntity queryExisting() {
        // Requires actionUserDao to return an ActionUserDao; its database field runs the query
        // below.
        final ActionUserDao dao = (ActionUserDao) actionUserDao();
        // memberId is unqualified but can only refer to the single table queried; markDeleted = 0
        // keeps soft-deleted links out of the result.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "select * from ActionUser where ActionUser.actionId = ? and memberId = ? and ActionUser.markDeleted = 0",
                2);
        query.bindLong(1, actionId);
        query.bindLong(2, memberId);
        final Cursor cursor = dao.database.query(query);
        // Stays null when the cursor is empty, so callers get null for no live match.
        ActionUser result = null;
        try {
            // Indexes are looked up before any row is read, so a renamed column throws
            // IllegalArgumentException whether or not a row matches.
            final int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            final int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            final int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            final int memberIdIndex = cursor.getColumnIndexOrThrow("memberId");
            final int actionIdIndex = cursor.getColumnIndexOrThrow("actionId");
            if (cursor.moveToFirst()) {
                result = new ActionUser();
                // Null timestamp columns pass null into fromTimestamp; non-null ones arrive as
                // boxed longs.
                result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                result.serverId = cursor.getLong(idIndex);
                result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                result.memberId = cursor.getLong(memberIdIndex);
                result.actionId = cursor.getLong(actionIdIndex);
            }
        } finally {
            // Cursor and pooled query are released in finally, so an exception during mapping does
            // not leak them.
            cursor.close();
            query.release();
        }
        return result;
    }
}
