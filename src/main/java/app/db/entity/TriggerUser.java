/*
 * TriggerUser links a trigger to a member by triggerId and memberId and has no payload of its own,
 * so the inherited copyTimestampsFrom is used during resolve. queryExisting finds the stored link
 * by that pair with a hand-written query. It maps the first non-deleted row into a new object, or
 * returns null.
 */
package app.db.entity;

import android.database.Cursor;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.EntityDao;
import app.db.dao.ThermostatTimerDao;
import app.db.dao.TriggerUserDaoImpl;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class TriggerUser extends SyncableEntity {

  public static ThermostatTimerDao triggerUserDao() {
    return DataModelManager.INSTANCE.getTriggerUserDao();
  }

  @Override
  public BaseDao getDao() {
    return triggerUserDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  public long triggerId;

  public long memberId;

  @Override
  public SyncableEntity queryExisting() {
    TriggerUserDaoImpl dao = (TriggerUserDaoImpl) triggerUserDao();
    // markDeleted = 0 keeps soft-deleted links out, so a pair whose only row is deleted is found
    // as having no stored copy.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from TriggerUser where TriggerUser.triggerId = ? and TriggerUser.memberId = ? and TriggerUser.markDeleted = 0", 2);
    query.bindLong(1, triggerId);
    query.bindLong(2, memberId);
    TriggerUser result = null;
    Cursor cursor = dao.__db.query(query);
    try {
      int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
      int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
      int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
      int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
      int triggerIdIndex = cursor.getColumnIndexOrThrow("triggerId");
      int memberIdIndex = cursor.getColumnIndexOrThrow("memberId");
      // Only the first row is mapped; extra rows for the pair are ignored.
      if (cursor.moveToFirst()) {
        result = new TriggerUser();
        // Null timestamp columns stay null instead of becoming epoch 0 from getLong, and the id
        // column becomes serverId.
        result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
        result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null : Long.valueOf(cursor.getLong(updatedAtIndex)));
        result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
        result.serverId = cursor.getLong(idIndex);
        result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
        result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
        result.triggerId = cursor.getLong(triggerIdIndex);
        result.memberId = cursor.getLong(memberIdIndex);
      }
    } finally {
      // Both the cursor and the pooled query are released even if a column lookup throws.
      cursor.close();
      query.release();
    }
    return result;
  }
}
