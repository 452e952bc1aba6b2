/*
 * Stores and loads ThermostatTimerDayGroup rows through Room. The constructor builds an insert
 * adapter, a delete adapter, an update adapter and a shared sync-state statement, all bound to one
 * RoomDatabase. The insert, delete and update methods cast their TimestampedEntity argument and
 * pass it to the matching adapter, while updateSyncState binds and runs the shared statement
 * directly. The read methods each acquire a query, map cursor rows field by field, and then close
 * the cursor and release the query in finally. findBySyncState joins each group with its timer set
 * and returns SectorTimerSetLink objects instead of the entity type.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerDayGroup;
import app.db.entity.TimestampedEntity;
import app.automation.dto.SectorTimerSetLink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Reads and writes ThermostatTimerDayGroup rows. Each write runs between __db.beginTransaction() and __db.setTransactionSuccessful(),
 * with __db.endTransaction() in a finally block so it still runs when the statement throws; setTransactionSuccessful() is skipped on a
 * throw.
 */
public final class ThermostatTimerDayGroupDaoImpl implements SensorSettingDao {
  /**
   * This is the single database that every adapter, statement and query in the class works on, and
   * the transactions begun here cover their writes.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfThermostatTimerDayGroup;

  public final EntityDeletionOrUpdateAdapter __deleteAdapter;

  public final EntityDeletionOrUpdateAdapter __updateAdapter;

  /**
   * Compiled once and reused, so each acquire() in updateSyncState must be matched by a release();
   * that is why both of its exit paths release it.
   */
  public final SharedSQLiteStatement __updateSyncStateStatement;

  public ThermostatTimerDayGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThermostatTimerDayGroup = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a uniqueness or key constraint is skipped instead of
        // raising an error. nullif(?, 0) turns a serverId of 0 into NULL for the id column, and
        // any other serverId is written as given.
        return "INSERT OR IGNORE INTO `ThermostatTimerDayGroup`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`timerSetId`,`weekday`,`groupId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object entity) {
        final ThermostatTimerDayGroup value = (ThermostatTimerDayGroup) entity;
        final Long _tmp;
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        // A null from toTimestamp is written as SQL NULL. The same check guards updatedAt,
        // serverUpdatedAt and groupId.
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
        // The binding order must match the column list in createQuery: serverId fills the fourth
        // placeholder, which is the one wrapped in nullif.
        stmt.bindLong(4, value.serverId);
        final long _tmp_3;
        // markDeleted is written as 1 or 0, which matches the non-zero test used when it is read
        // back.
        _tmp_3 = value.markDeleted ? 1L : 0L;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4;
        _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.timerSetId);
        stmt.bindLong(8, value.weekday);
        if (value.groupId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.groupId);
        }
      }
    };
    new AtomicBoolean(false);
    this.__deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by serverId alone, and the entity's other fields play no part. An id
        // with no stored row deletes nothing.
        return "DELETE FROM `ThermostatTimerDayGroup` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object entity) {
        stmt.bindLong(1, ((ThermostatTimerDayGroup) entity).serverId);
      }
    };
    this.__updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause picks the row by serverId, and id is also set to that same serverId, so
        // the key itself never changes through this statement. OR REPLACE makes SQLite delete any
        // other row whose unique values would clash with the new ones, instead of failing.
        return "UPDATE OR REPLACE `ThermostatTimerDayGroup` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`timerSetId` = ?,`weekday` = ?,`groupId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object entity) {
        final ThermostatTimerDayGroup value = (ThermostatTimerDayGroup) entity;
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
        final long _tmp_3;
        _tmp_3 = value.markDeleted ? 1L : 0L;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4;
        _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.timerSetId);
        stmt.bindLong(8, value.weekday);
        if (value.groupId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.groupId);
        }
        // The tenth placeholder is the WHERE id and takes the same serverId as the fourth, so an
        // entity with no stored row updates nothing.
        stmt.bindLong(10, value.serverId);
      }
    };
    new AtomicBoolean(false);
    this.__updateSyncStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update ThermostatTimerDayGroup set syncState = ? where syncState = ?";
        return _query;
      }
    };
  }

  /**
   * The cast runs before beginTransaction, so an entity of another type throws ClassCastException
   * without opening a transaction. insertAndReturnId gives the new row id, or -1 when OR IGNORE
   * skips the row.
   */
  @Override
  public long insert(final TimestampedEntity entity) {
    final ThermostatTimerDayGroup group = (ThermostatTimerDayGroup) entity;
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfThermostatTimerDayGroup.insertAndReturnId(group);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the same cast-before-transaction order as insert, and the delete adapter reads only
   * serverId from the entity.
   */
  @Override
  public void delete(final TimestampedEntity entity) {
    final ThermostatTimerDayGroup group = (ThermostatTimerDayGroup) entity;
    __db.beginTransaction();
    try {
      __deleteAdapter.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle() runs the UPDATE OR REPLACE once for this entity and finds the row by serverId.
   */
  @Override
  public void update(final TimestampedEntity entity) {
    final ThermostatTimerDayGroup group = (ThermostatTimerDayGroup) entity;
    __db.beginTransaction();
    try {
      __updateAdapter.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Moves every row whose syncState equals old to newState in a single statement, and rows in any
   * other state are left untouched. If old equals newState, the matching rows are rewritten with
   * the same value.
   */
  @Override
  public void updateSyncState(final SyncableEntity.SyncState old, final SyncableEntity.SyncState newState) {
    // The statement is acquired before the transaction begins, so the release calls below must run
    // on both the normal path and the exception path.
    final SupportSQLiteStatement _stmt = __updateSyncStateStatement.acquire();
    __db.beginTransaction();
    try {
      // newState is bound first because the SET placeholder comes before the WHERE placeholder in
      // the SQL.
      int _argIndex = 1;
      final long _tmp;
      _tmp = DbValueConverters.fromSyncState(newState);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1;
      _tmp_1 = DbValueConverters.fromSyncState(old);
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable t) {
      __db.endTransaction();
      __updateSyncStateStatement.release(_stmt);
      throw t;
    }
    // On a normal exit, endTransaction commits because setTransactionSuccessful ran, and then the
    // statement is returned for reuse.
    __db.endTransaction();
    __updateSyncStateStatement.release(_stmt);
  }

  /**
   * Returns the row with the greatest serverUpdatedAt, or null for an empty table. Rows marked
   * deleted are included, because the query has no markDeleted filter. SQLite sorts NULL below
   * every value, so a row with a NULL serverUpdatedAt is chosen only when no row has a non-NULL
   * one.
   */
  public ThermostatTimerDayGroup getLatest() {
    final String _sql = "SELECT * From ThermostatTimerDayGroup order by serverUpdatedAt desc limit 1";
    // The SQL has no placeholders, hence zero arguments, and the finally block hands the query
    // back through release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
      final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final ThermostatTimerDayGroup _result;
      // limit 1 yields at most one row, so moveToFirst() alone decides between a mapped entity and
      // null.
      if (_cursor.moveToFirst()) {
        _result = new ThermostatTimerDayGroup();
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
        // id is read into serverId with no null check, unlike the three timestamps above it.
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final boolean _tmp_3;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _tmp_3 = _tmp_4 != 0;
        _result.markDeleted = _tmp_3;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
        _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
        _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the non-deleted groups of one timer set, ordered by weekday from lowest to highest. An
   * id with no rows gives an empty list rather than null.
   */
  public List<ThermostatTimerDayGroup> getByTimerSetId(final long id) {
    final String _sql = "SELECT * From ThermostatTimerDayGroup where timerSetId = ? and markDeleted = 0 order by weekday asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
      final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      // getCount() only sizes the list up front, and the loop below still adds one item per row.
      final List<ThermostatTimerDayGroup> _result = new ArrayList<ThermostatTimerDayGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ThermostatTimerDayGroup _item;
        _item = new ThermostatTimerDayGroup();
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
        final boolean _tmp_3;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _tmp_3 = _tmp_4 != 0;
        _item.markDeleted = _tmp_3;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
        _item.weekday = _cursor.getInt(_cursorIndexOfWeekday);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Only rows with the given syncState whose timerSetId matches an existing ThermostatTimerSet are
   * returned, because the inner join drops the rest. Each result row becomes a SectorTimerSetLink
   * filled from the group's columns.
   */
  @Override
  public List<SectorTimerSetLink> findBySyncState(final SyncableEntity.SyncState sync) {
    // The joined id is aliased to timerSetId, so the result holds two columns with that name, and
    // the join condition makes their values equal.
    final String _sql = "SELECT ThermostatTimerDayGroup.*, ThermostatTimerSet.id as timerSetId FROM ThermostatTimerDayGroup inner join ThermostatTimerSet on ThermostatTimerSet.id = ThermostatTimerDayGroup.timerSetId where ThermostatTimerDayGroup.syncState = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp;
    _tmp = DbValueConverters.fromSyncState(sync);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
      final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      // This second lookup of the same name is meant for the aliased column. Because the join
      // forces equal values, either index yields the same number.
      final int _cursorIndexOfTimerSetId_1 = _cursor.getColumnIndexOrThrow("timerSetId");
      final List<SectorTimerSetLink> _result = new ArrayList<SectorTimerSetLink>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectorTimerSetLink _item;
        _item = new SectorTimerSetLink();
        final Long _tmp_1;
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
        final boolean _tmp_4;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _tmp_4 = _tmp_5 != 0;
        _item.markDeleted = _tmp_4;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
        _item.weekday = _cursor.getInt(_cursorIndexOfWeekday);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        // Overwrites the timerSetId assigned a few lines above, but because the join makes both
        // columns equal, the stored value stays the same.
        _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
