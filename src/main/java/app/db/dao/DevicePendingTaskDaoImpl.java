/*
 * Room data-access implementation of DeviceStatusDao that stores DeviceStatus entities in the
 * DevicePendingTasks table. The constructor builds one insertion adapter, one delete adapter, one
 * update adapter and one shared UPDATE statement, all bound to the same RoomDatabase. delete,
 * insert, update and updateSyncState each wrap their statement in a transaction that is marked
 * successful only after the statement returns. The two reads acquire a fresh query per call, map
 * the cursor by column name, and close the cursor and release the query in a finally block.
 * findBySyncState also joins Device and Sector to attach their uuids to ScheduleDeviceDto results.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.DeviceStatus;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.ScheduleDeviceDto;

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
 * delete, insert and update cast their TimestampedEntity argument to DeviceStatus. Passing any
 * other subtype therefore fails with ClassCastException before any SQL runs.
 */
@SuppressWarnings("unchecked")
public final class DevicePendingTaskDaoImpl implements DeviceStatusDao {
  /**
   * Every adapter and query in this class runs against this database and joins its transactions.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfDeviceStatus;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTimestampedEntity;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfTimestampedEntity;

  /**
   * A SharedSQLiteStatement compiles the UPDATE once and hands the same statement out through
   * acquire and release. Each caller must release it after use so later calls can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateWhereSyncState;

  public DevicePendingTaskDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceStatus = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that would break a constraint instead of failing. nullif(?,
        // 0) turns a serverId of 0 into NULL, so an entity without an id is written with NULL in
        // the id column rather than 0.
        return "INSERT OR IGNORE INTO `DevicePendingTasks`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`deviceId`,`pendingTasks`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        final DeviceStatus value = (DeviceStatus) object;
        // Each of the three timestamps may be null and is then bound as SQL NULL rather than a
        // number. For example, a null createdAt binds parameter 1 as NULL.
        final Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final Long _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        final Long _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        stmt.bindLong(4, value.serverId);
        // markDeleted is written as 1 for true and 0 for false, which matches the non-zero check
        // used when reading.
        final int _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.deviceId);
        stmt.bindLong(8, value.pendingTasks);
      }
    };
    // Allocated but never used
    new AtomicBoolean(false);
    this.__deletionAdapterOfTimestampedEntity = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the entity's other fields play no part in which row is
        // deleted.
        return "DELETE FROM `DevicePendingTasks` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        stmt.bindLong(1, ((DeviceStatus) object).serverId);
      }
    };
    this.__updateAdapterOfTimestampedEntity = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE lets a constraint conflict replace the clashing row rather than abort.
        // The same serverId is bound to both SET id and WHERE id, so the row keeps its id; for
        // example, serverId 7 binds 7 at parameters 4 and 9.
        return "UPDATE OR REPLACE `DevicePendingTasks` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`deviceId` = ?,`pendingTasks` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        final DeviceStatus value = (DeviceStatus) object;
        final Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final Long _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        final Long _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_2);
        }
        stmt.bindLong(4, value.serverId);
        final int _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.deviceId);
        stmt.bindLong(8, value.pendingTasks);
        stmt.bindLong(9, value.serverId);
      }
    };
    // Allocated but never used
    new AtomicBoolean(false);
    this.__preparedStmtOfUpdateSyncStateWhereSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new state and parameter 2 is the state being matched. updateSyncState
        // binds them in that order.
        final String _query = "Update DevicePendingTasks set syncState = ? where syncState = ?";
        return _query;
      }
    };
  }

  // Deletes the row with this entity's id
  @Override
  public void delete(final TimestampedEntity entity) {
    // __db.setTransactionSuccessful() is reached only if the delete did not throw, while __db.endTransaction() runs on every path,
    // including failure.
    final DeviceStatus value = (DeviceStatus) entity;
    __db.beginTransaction();
    try {
      // handle binds the entity's serverId into the DELETE and runs it. The affected-row count is
      // not passed on, so deleting a missing id goes unnoticed.
      __deletionAdapterOfTimestampedEntity.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The adapter's result is captured before __db.setTransactionSuccessful() and returned after the finally block has run
   * __db.endTransaction().
   */
  @Override
  public long insert(final TimestampedEntity entity) {
    final DeviceStatus value = (DeviceStatus) entity;
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the new row id. When OR IGNORE skips the row, the result is -1
      // rather than an exception, so callers see failure only through that value.
      long _result = __insertionAdapterOfDeviceStatus.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Follows the same setTransactionSuccessful-then-endTransaction pattern as the other writes:
   * setTransactionSuccessful only on success, endTransaction always.
   */
  @Override
  public void update(final TimestampedEntity entity) {
    final DeviceStatus value = (DeviceStatus) entity;
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR REPLACE keyed by this entity's serverId. When no row has that id,
      // nothing changes and no error is raised.
      __updateAdapterOfTimestampedEntity.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves every row in oldState to newState
  @Override
  public void updateSyncState(final SyncableEntity.SyncState oldState, final SyncableEntity.SyncState newState) {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction. This returns it to the shared statement even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStateWhereSyncState.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp = DbValueConverters.fromSyncState(newState);
      // newState goes to parameter 1 (the SET) and oldState to parameter 2 (the WHERE); swapping
      // them would move rows in the opposite direction. When both states are equal, matching rows
      // are rewritten with the same value.
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1 = DbValueConverters.fromSyncState(oldState);
      _stmt.bindLong(_argIndex, _tmp_1);
      // Every row whose syncState matches is changed, whatever its markDeleted value.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncStateWhereSyncState.release(_stmt);
    }
  }

  /**
   * The inner joins drop any pending-task row whose device, or whose device's sector, is missing.
   * The result can therefore be shorter than the number of rows in that sync state, and rows
   * marked deleted are not filtered out.
   */
  @Override
  public List<ScheduleDeviceDto> findBySyncState(final SyncableEntity.SyncState syncState) {
    final String _sql = "SELECT DevicePendingTasks.*, Sector.uuid as sectorUuid, Device.uuid as deviceUuid FROM DevicePendingTasks inner join Device on Device.id = DevicePendingTasks.deviceId inner join Sector on Sector.id = Device.sectorId where DevicePendingTasks.syncState = ?";
    // acquire takes the SQL and its parameter count, one here, and may hand back a pooled object.
    // That is why the finally block below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp = DbValueConverters.fromSyncState(syncState);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfPendingTasks = _cursor.getColumnIndexOrThrow("pendingTasks");
      // sectorUuid and deviceUuid are found through the aliases in the SELECT, while the
      // DevicePendingTasks.* columns are found by their own names.
      final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final List<ScheduleDeviceDto> _result = new ArrayList<ScheduleDeviceDto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ScheduleDeviceDto _item = new ScheduleDeviceDto();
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
        _item.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_4 != 0;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        _item.pendingTasks = _cursor.getInt(_cursorIndexOfPendingTasks);
        _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
        _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query is released, and both happen even when mapping a row
      // throws.
      _statement.release();
    }
  }

  /**
   * Returns only the first matching row that is not marked deleted, or null when none matches. If
   * several such rows share the deviceId, whichever one SQLite returns first is used.
   */
  public DeviceStatus getPendingTaskByDeviceId(final long deviceId) {
    final String _sql = "SELECT * FROM DevicePendingTasks WHERE deviceId = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfPendingTasks = _cursor.getColumnIndexOrThrow("pendingTasks");
      final DeviceStatus _result;
      // moveToFirst is false for an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        _result = new DeviceStatus();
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
        _result.serverId = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        _result.pendingTasks = _cursor.getInt(_cursorIndexOfPendingTasks);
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
