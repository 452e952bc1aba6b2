/*
 * ConditionUser links a condition to a member by conditionId and memberId and has no payload
 * fields of its own, so it keeps the inherited copyTimestampsFrom. queryExisting locates the
 * stored copy with a hand-written query on that pair. It reads the first non-deleted row into a
 * new object, or returns null when none exists.
 */
package app.db.entity;

import android.database.Cursor;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ConditionUserDaoImpl;
import app.db.dao.EntityDao;
import app.db.dao.TriggerUserDao;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class ConditionUser extends SyncableEntity {

  public static TriggerUserDao conditionUserDao() {
    return DataModelManager.INSTANCE.getConditionUserDao();
  }

  @Override
  public BaseDao getDao() {
    return conditionUserDao();
  }

  @Override
  public TimestampedEntity findExisting() {
    return queryExisting();
  }

  public long conditionId;

  public long memberId;

  @Override
  public SyncableEntity queryExisting() {
    ConditionUserDaoImpl dao = (ConditionUserDaoImpl) conditionUserDao();
    // Soft-deleted links (markDeleted not 0) are excluded, so the lookup only ever finds a live
    // link for the pair.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ConditionUser where ConditionUser.conditionId = ? and ConditionUser.memberId = ? and ConditionUser.markDeleted = 0", 2);
    query.bindLong(1, conditionId);
    query.bindLong(2, memberId);
    ConditionUser result = null;
    Cursor cursor = dao.database.query(query);
    try {
      int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
      int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
      int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      int idIndex = cursor.getColumnIndexOrThrow("id");
      int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
      int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
      int conditionIdIndex = cursor.getColumnIndexOrThrow("conditionId");
      int memberIdIndex = cursor.getColumnIndexOrThrow("memberId");
      // Only the first row is mapped; any further rows for the same pair are ignored.
      if (cursor.moveToFirst()) {
        result = new ConditionUser();
        // Null timestamp columns stay null rather than becoming epoch 0 through getLong, and the
        // id column is stored as serverId.
        result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null : Long.valueOf(cursor.getLong(createdAtIndex)));
        result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null : Long.valueOf(cursor.getLong(updatedAtIndex)));
        result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
        result.serverId = cursor.getLong(idIndex);
        result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
        result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
        result.conditionId = cursor.getLong(conditionIdIndex);
        result.memberId = cursor.getLong(memberIdIndex);
      }
    } finally {
      // The cursor and the pooled query are both released in finally, even when a column lookup
      // throws.
      cursor.close();
      query.release();
    }
    return result;
  }
}
