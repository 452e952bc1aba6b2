/*
 * Links an action to a scene as a syncable row keyed by actionId and sceneId. findExisting
 * delegates to queryExisting, which runs a raw Room query through the database handle of the DAO
 * from actionSceneDao and rebuilds the first match not marked deleted, or returns null.
 */
package app.db.entity;

import android.database.Cursor;

import app.core.DataModelManager;
import app.db.dao.ActionSceneDaoImpl;
import app.db.dao.BaseDao;
import app.db.dao.DeviceRowSource;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class ActionScene extends SyncableEntity {

    public long actionId;
    public long sceneId;

    public static DeviceRowSource actionSceneDao() {
        return DataModelManager.INSTANCE.getActionSceneDao();
    }

    @Override
    public BaseDao getDao() {
        return actionSceneDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public SyncableEntity queryExisting() {
        // Works only when actionSceneDao returns an ActionSceneDaoImpl; the cast gives access to
        // its database field for the raw query.
        final ActionSceneDaoImpl dao = (ActionSceneDaoImpl) actionSceneDao();
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "select * from ActionScene where ActionScene.actionId = ? and ActionScene.sceneId = ? and ActionScene.markDeleted = 0",
                2);
        query.bindLong(1, actionId);
        query.bindLong(2, sceneId);
        final Cursor cursor = dao.database.query(query);
        // Starts as null, so when moveToFirst finds no live row the method returns null without an
        // else branch.
        ActionScene result = null;
        try {
            // Resolved before moveToFirst, so an absent column throws even for an empty result.
            final int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            final int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            final int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            final int actionIdIndex = cursor.getColumnIndexOrThrow("actionId");
            final int sceneIdIndex = cursor.getColumnIndexOrThrow("sceneId");
            if (cursor.moveToFirst()) {
                result = new ActionScene();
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
                result.sceneId = cursor.getLong(sceneIdIndex);
            }
        } finally {
            // Closes the cursor and returns the pooled query whether mapping succeeded or threw.
            cursor.close();
            query.release();
        }
        return result;
    }
}
