/*
 * Maps SectorMemberGroup rows to and from SQLite through Room adapters built once in the
 * constructor and reused by every call. insert, delete and update cast the TimestampedEntity they
 * receive to SectorMemberGroup and run the matching adapter inside a transaction, while
 * updateSyncState moves every row from one sync state to another with a shared prepared statement.
 * findBySyncState joins each matching row to its member, sector and group to build
 * EmailGroupSectorRecord values, and getLatest returns the row with the newest serverUpdatedAt.
 * Sync states and timestamps cross the boundary through DbValueConverters.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.SectorMemberGroup;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.EmailGroupSectorRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SectorMemberGroupDaoImpl implements DeviceDao {
  // Every adapter and statement below is bound to this database, and all queries and transactions
  // go through it.
  public final RoomDatabase __db;
  public final EntityInsertionAdapter __insertionAdapterOfSectorMemberGroup;
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfSectorMemberGroup;
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfSectorMemberGroup;
  public final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateQuery;

  public SectorMemberGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSectorMemberGroup = new EntityInsertionAdapter<SectorMemberGroup>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that hits a constraint conflict instead of failing, and
        // nullif(?, 0) turns a serverId of 0 into NULL for the id column rather than storing 0.
        return "INSERT OR IGNORE INTO `SectorMemberGroup`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorMemberId`,`groupId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SectorMemberGroup value) {
        // Placeholders 1 to 8 follow the column order in createQuery, so reordering one side
        // without the other writes values into the wrong columns. Null timestamps bind SQL NULL.
        final Long _tmp;
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        stmt.bindLong(4, value.serverId);
        final int _tmp_3;
        _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4;
        _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.sectorMemberId);
        stmt.bindLong(8, value.groupId);
      }
    };
    new AtomicBoolean(false);
    this.__deletionAdapterOfSectorMemberGroup = new EntityDeletionOrUpdateAdapter<SectorMemberGroup>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, bound from serverId; fields other than the id play no part
        // in which row is removed.
        return "DELETE FROM `SectorMemberGroup` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SectorMemberGroup value) {
        stmt.bindLong(1, value.serverId);
      }
    };
    this.__updateAdapterOfSectorMemberGroup = new EntityDeletionOrUpdateAdapter<SectorMemberGroup>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE lets a uniqueness conflict caused by the new values remove the
        // conflicting row instead of aborting. The row is found by id and id is rewritten with the
        // same serverId, so an update never changes a row's key.
        return "UPDATE OR REPLACE `SectorMemberGroup` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorMemberId` = ?,`groupId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SectorMemberGroup value) {
        final Long _tmp;
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        stmt.bindLong(4, value.serverId);
        final int _tmp_3;
        _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4;
        _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.sectorMemberId);
        stmt.bindLong(8, value.groupId);
        // Placeholder 9 is the WHERE id; it gets serverId again, the same value as placeholder 4.
        stmt.bindLong(9, value.serverId);
      }
    };
    new AtomicBoolean(false);
    // SharedSQLiteStatement hands the statement out through acquire and release, reusing a
    // compiled statement between calls when it is not already in use.
    this.__preparedStmtOfUpdateSyncStateQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites the sync state of every row in one state; the first placeholder is the new
        // state and the second is the state matched.
        final String _query = "Update SectorMemberGroup set syncState = ? where syncState = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TimestampedEntity sectorMemberGroup) {
    // __db.endTransaction() sits in finally, so it runs even if the adapter throws. __db.setTransactionSuccessful() is reached only
    // after a normal return.
    __db.beginTransaction();
    try {
      // The cast throws ClassCastException for any TimestampedEntity that is not a
      // SectorMemberGroup. Because of INSERT OR IGNORE, an ignored row returns -1 instead of a new
      // row id.
      long _result = __insertionAdapterOfSectorMemberGroup.insertAndReturnId((SectorMemberGroup)sectorMemberGroup);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TimestampedEntity sectorMemberGroup) {
    // Uses the same ordering as insert: setTransactionSuccessful() runs only on success, and endTransaction() always runs.
    __db.beginTransaction();
    try {
      // handle binds the entity's serverId into the DELETE; when no id matches, no row is removed
      // and no error is raised.
      __deletionAdapterOfSectorMemberGroup.handle((SectorMemberGroup)sectorMemberGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TimestampedEntity sectorMemberGroup) {
    __db.beginTransaction();
    try {
      // The update is keyed on serverId, so an entity whose id is not in the table changes
      // nothing.
      __updateAdapterOfSectorMemberGroup.handle((SectorMemberGroup)sectorMemberGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves rows from syncState to deleteSyncState: deleteSyncState binds to the SET placeholder and
  // syncState to the WHERE placeholder. For example, updateSyncState(A, B) runs set syncState =
  // code(B) where syncState = code(A).
  @Override
  public void updateSyncState(final SyncableEntity.SyncState syncState, final SyncableEntity.SyncState deleteSyncState) {
    // The statement from acquire() is given back to release in finally, after __db.endTransaction(), on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStateQuery.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      _tmp = DbValueConverters.fromSyncState(deleteSyncState);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1;
      _tmp_1 = DbValueConverters.fromSyncState(syncState);
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncStateQuery.release(_stmt);
    }
  }

  @Override
  public List<EmailGroupSectorRecord> findBySyncState(final SyncableEntity.SyncState syncState) {
    // Inner joins drop any SectorMemberGroup row that has no matching member, no sector for that
    // member, or no matching group, so the result can hold fewer records than there are rows in
    // that state. The aliases give the joined columns the names read below.
    final String _sql = "SELECT SectorMemberGroup.*, Sector.uuid as sectorUuid, SectorMember.email as email, SGGroup.uuid as groupUuid FROM SectorMemberGroup inner join SectorMember on SectorMember.id = SectorMemberGroup.sectorMemberId inner join Sector on Sector.id = SectorMember.sectorId inner join SGGroup on SGGroup.id = SectorMemberGroup.groupId where SectorMemberGroup.syncState = ?";
    // The acquired query has to be released once the cursor is closed; both happen in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp;
    _tmp = DbValueConverters.fromSyncState(syncState);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfSectorMemberId = _cursor.getColumnIndexOrThrow("sectorMemberId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfGroupUuid = _cursor.getColumnIndexOrThrow("groupUuid");
      // The list is sized from getCount, and a search with no matches returns an empty list, never
      // null.
      final List<EmailGroupSectorRecord> _result = new ArrayList<EmailGroupSectorRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmailGroupSectorRecord _item;
        _item = new EmailGroupSectorRecord();
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
        final Long _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
        final Long _tmpServerUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmpServerUpdatedAt = null;
        } else {
          _tmpServerUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
        // The id column is stored in the record's serverId.
        _item.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_1 != 0;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.sectorMemberId = _cursor.getLong(_cursorIndexOfSectorMemberId);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.groupUuid = _cursor.getString(_cursorIndexOfGroupUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public SectorMemberGroup getLatest() {
    // SQLite sorts NULL below every value, so with desc the rows lacking serverUpdatedAt come last
    // and are returned only when no row has one; an empty table gives null.
    final String _sql = "SELECT * From SectorMemberGroup order by serverUpdatedAt desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfSectorMemberId = _cursor.getColumnIndexOrThrow("sectorMemberId");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final SectorMemberGroup _result;
      // Only the first row after ordering is mapped, and with limit 1 it is the only row.
      if(_cursor.moveToFirst()) {
        _result = new SectorMemberGroup();
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
        final Long _tmpUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
        final Long _tmpServerUpdatedAt;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmpServerUpdatedAt = null;
        } else {
          _tmpServerUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
        _result.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.sectorMemberId = _cursor.getLong(_cursorIndexOfSectorMemberId);
        _result.groupId = _cursor.getLong(_cursorIndexOfGroupId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed, on every path, including a thrown column lookup.
      _statement.release();
    }
  }
}
