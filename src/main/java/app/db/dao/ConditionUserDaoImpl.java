/*
 * Reads and writes ConditionUser rows through Room for sync work. The constructor builds reusable
 * insert, update and delete adapters and two shared statements, all tied to the one RoomDatabase.
 * Each write method wraps its adapter or statement in its own transaction, and each query maps
 * cursor columns back into ConditionUser or ConditionEmailDto objects. Timestamps and sync state
 * pass through DbValueConverters in both directions, and the entity's serverId is stored in and
 * read from the id column. Write methods take a TimestampedEntity and cast it to ConditionUser, so
 * callers must pass that type.
 */
package app.db.dao;

import android.database.Cursor;

import app.automation.dto.ConditionEmailDto;
import app.db.entity.ConditionUser;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold no row state; every field is set once in the constructor and reused across calls.
 */
public final class ConditionUserDaoImpl implements TriggerUserDao {
  /**
   * Runs every query and owns the transactions that the write methods open and close.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter deletionAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  public final SharedSQLiteStatement clearSyncStateStatement;

  public final SharedSQLiteStatement deleteByConditionStatement;

  public ConditionUserDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ConditionUser>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a uniqueness or key constraint instead of failing
        // the insert. nullif binds NULL rather than 0 for the id, so an entity whose serverId is
        // still 0 is inserted without an explicit key. The eight placeholders follow the column
        // list order that bind() fills.
        return "INSERT OR IGNORE INTO `ConditionUser`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`conditionId`,`memberId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConditionUser value) {
        // Positions 1 to 3 may hold NULL because a timestamp the converter turns into null is
        // bound with bindNull; every later position always binds a number.
        Long _tmp;
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          long _tmp_1 = _tmp;
          stmt.bindLong(1, _tmp_1);
        }
        _tmp = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          long _tmp_2 = _tmp;
          stmt.bindLong(2, _tmp_2);
        }
        _tmp = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          long _tmp_3 = _tmp;
          stmt.bindLong(3, _tmp_3);
        }
        stmt.bindLong(4, value.serverId);
        final int _tmp_4;
        // Stored as 1 or 0, matching the != 0 test used when rows are read back.
        _tmp_4 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        final long _tmp_5;
        _tmp_5 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_5);
        stmt.bindLong(7, value.conditionId);
        stmt.bindLong(8, value.memberId);
      }
    };
    // Deletes the single row whose id equals the entity's serverId; the entity's other fields play
    // no part.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ConditionUser>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConditionUser` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConditionUser value) {
        stmt.bindLong(1, value.serverId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConditionUser>(database) {
      @Override
      public String createQuery() {
        // Position 4 rewrites id with the same serverId used in the WHERE clause at position 9, so
        // the key does not change. OR REPLACE means a uniqueness conflict deletes the other
        // conflicting row rather than aborting the update.
        return "UPDATE OR REPLACE `ConditionUser` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`conditionId` = ?,`memberId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConditionUser value) {
        Long _tmp;
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          long _tmp_1 = _tmp;
          stmt.bindLong(1, _tmp_1);
        }
        _tmp = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          long _tmp_2 = _tmp;
          stmt.bindLong(2, _tmp_2);
        }
        _tmp = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          long _tmp_3 = _tmp;
          stmt.bindLong(3, _tmp_3);
        }
        stmt.bindLong(4, value.serverId);
        final int _tmp_4;
        _tmp_4 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        final long _tmp_5;
        _tmp_5 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_5);
        stmt.bindLong(7, value.conditionId);
        stmt.bindLong(8, value.memberId);
        // Feeds the WHERE clause and must stay the ninth bind to match the query text.
        stmt.bindLong(9, value.serverId);
      }
    };
    // The first placeholder is the state to set and the second the state to match; updateSyncState
    // binds them in that order.
    this.clearSyncStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "Update ConditionUser set syncState = ? where syncState = ?";
        return _query;
      }
    };
    // Removes every ConditionUser row for one condition id, including rows already marked deleted.
    this.deleteByConditionStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConditionUser where ConditionUser.conditionId = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateSyncState(SyncableEntity.SyncState oldSyncState,
      SyncableEntity.SyncState newSyncState) {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back to Room for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = clearSyncStateStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      // Example: moving rows from state A to state B binds B at position 1, the SET value, and A
      // at position 2, the WHERE match; swapping them would update the opposite set of rows.
      _tmp = DbValueConverters.fromSyncState(newSyncState);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1;
      _tmp_1 = DbValueConverters.fromSyncState(oldSyncState);
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      // Without this call endTransaction rolls back, so an exception from executeUpdateDelete
      // leaves the table unchanged.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearSyncStateStatement.release(_stmt);
    }
  }

  @Override
  public void delete(TimestampedEntity user) {
    database.beginTransaction();
    try {
      // The cast throws ClassCastException for any TimestampedEntity that is not a ConditionUser;
      // an id with no matching row deletes nothing and does not fail.
      deletionAdapter.handle((ConditionUser)user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ConditionEmailDto> findBySyncState(SyncableEntity.SyncState state) {
    // The inner joins drop any ConditionUser row whose memberId or conditionId has no matching
    // SectorMember or Conditions row, so fewer rows can come back than match the sync state alone.
    // No markDeleted filter is applied here. The email and uuid columns are aliased so they can be
    // found by name below.
    final String _sql = "SELECT ConditionUser.*, SectorMember.email as email, Conditions.uuid as conditionUuid FROM ConditionUser inner join SectorMember on SectorMember.id = ConditionUser.memberId inner join Conditions on Conditions.id = ConditionUser.conditionId where ConditionUser.syncState = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp;
    _tmp = DbValueConverters.fromSyncState(state);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = database.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent from the
      // result, so any change to the SELECT list must keep every column read here.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = _cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfConditionUuid = _cursor.getColumnIndexOrThrow("conditionUuid");
      // Sized from the row count; a query that matches nothing returns an empty list, not null.
      final List<ConditionEmailDto> _result = new ArrayList<ConditionEmailDto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConditionEmailDto _item;
        _item = new ConditionEmailDto();
        final Long _tmp_1;
        // What getLong returns for a NULL column is implementation-defined, so the null check
        // keeps a missing timestamp as a null Long before conversion.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_3);
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
        _item.syncState = DbValueConverters.toSyncState(_tmp_5);
        _item.conditionId = _cursor.getLong(_cursorIndexOfConditionId);
        _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.conditionUuid = _cursor.getString(_cursorIndexOfConditionUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally happens even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(TimestampedEntity user) {
    database.beginTransaction();
    try {
      // The row is matched by serverId; if no row has that id the call changes nothing.
      updateAdapter.handle((ConditionUser)user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insert(TimestampedEntity user) {
    database.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
      long _result = insertionAdapter.insertAndReturnId((ConditionUser)user);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  public List<ConditionUser> findByConditionId(long id) {
    // Rows flagged markDeleted are left out here, unlike findBySyncState, which returns them
    // whenever their state matches.
    final String _sql = "select * from ConditionUser where ConditionUser.conditionId = ? and ConditionUser.markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = _cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final List<ConditionUser> _result = new ArrayList<ConditionUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConditionUser _item;
        _item = new ConditionUser();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
        _item.syncState = DbValueConverters.toSyncState(_tmp_4);
        _item.conditionId = _cursor.getLong(_cursorIndexOfConditionId);
        _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public ConditionUser findLatest() {
    // Rows are sorted by serverUpdatedAt newest first; SQLite treats NULL as smallest, so a row
    // with no server timestamp comes back only when no row has one.
    final String _sql = "SELECT * From ConditionUser order by serverUpdatedAt desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = _cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final ConditionUser _result;
      // moveToFirst is false on an empty table, so the method then returns null and callers must
      // check for it.
      if(_cursor.moveToFirst()) {
        _result = new ConditionUser();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
        _result.syncState = DbValueConverters.toSyncState(_tmp_4);
        _result.conditionId = _cursor.getLong(_cursorIndexOfConditionId);
        _result.memberId = _cursor.getLong(_cursorIndexOfMemberId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
