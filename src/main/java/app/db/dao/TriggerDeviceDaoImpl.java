/*
 * Moves TriggerDevice rows between SQLite and Java objects using Room's adapter and statement
 * classes. The constructor builds five statement holders on the given RoomDatabase: one insertion
 * adapter, a delete adapter, an update adapter and two shared statements. insert(), delete(),
 * update() and updateSyncState() each drive one of these. The three finders run read queries
 * straight through the same database and copy each cursor row into an object field by field.
 * Timestamps and sync states pass through DbValueConverters in both directions, and booleans are
 * stored as 1 or 0.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.db.entity.TriggerDevice;
import app.automation.dto.TriggerActionDto;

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
 * Data access for the TriggerDevice table. The `id` column is always read and written through the
 * serverId field. Each write runs its statement between beginTransaction() and endTransaction(), and setTransactionSuccessful() is called only after
 * the statement returned without throwing.
 */
public final class TriggerDeviceDaoImpl implements TriggerDeviceDao {
  /**
   * Every adapter and shared statement is built on this database, and every transaction and query
   * in this class goes through it.
   */
  public final RoomDatabase __db;

  /**
   * Used only by insert(); its SQL and bind order are defined in the constructor.
   */
  public final EntityInsertionAdapter __insertionAdapterOfTriggerDevice;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTriggerDevice;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfTriggerDevice;

  /**
   * One compiled statement reused across calls to updateSyncState(); each acquire() there is
   * paired with a release() on both the normal and the error path.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTriggerId;

  /**
   * Only builds the statement holders; no SQL runs here, since each holder's createQuery() text is
   * compiled when the statement is first acquired.
   */
  public TriggerDeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTriggerDevice = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // Column list order fixes the bind positions 1 to 12 in bind(); reordering either side
        // silently shifts values. nullif stores a serverId of 0 as NULL rather than 0. OR IGNORE
        // skips a conflicting row instead of overwriting it.
        return "INSERT OR IGNORE INTO `TriggerDevice`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`triggerId`,`deviceId`,`gatewayUuid`,`temperature`,`thermostatSensorMode`,`duration`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        // The adapter is untyped, so the cast fails with ClassCastException if anything other than
        // a TriggerDevice reaches it.
        final TriggerDevice value = (TriggerDevice) object;
        // A null createdAt yields a null Long here and is stored as SQL NULL. A date is stored as
        // the long that toTimestamp returns for it, and fromTimestamp turns it back when reading.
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
        // Bound as a plain long, so 0 reaches the nullif in the SQL and is stored as NULL.
        stmt.bindLong(4, value.serverId);
        // Stored as 1 or 0; findByTriggerId filters on markDeleted = 0, and the readers treat any
        // nonzero value as true.
        final int _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.triggerId);
        if (value.deviceId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.deviceId);
        }
        if (value.gatewayUuid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gatewayUuid);
        }
        // Written as a double but read back with getFloat in every finder, so precision beyond
        // float is lost on the round trip.
        stmt.bindDouble(10, value.temperature);
        stmt.bindLong(11, value.thermostatSensorMode);
        stmt.bindLong(12, value.duration);
      }
    };
    new AtomicBoolean(false);
    this.__deletionAdapterOfTriggerDevice = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by the id column, which bind() fills from serverId.
        return "DELETE FROM `TriggerDevice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        final TriggerDevice value = (TriggerDevice) object;
        stmt.bindLong(1, value.serverId);
      }
    };
    this.__updateAdapterOfTriggerDevice = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a uniqueness constraint held by
        // another row, SQLite deletes that other row instead of failing the update.
        return "UPDATE OR REPLACE `TriggerDevice` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`triggerId` = ?,`deviceId` = ?,`gatewayUuid` = ?,`temperature` = ?,`thermostatSensorMode` = ?,`duration` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        final TriggerDevice value = (TriggerDevice) object;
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
        // Unlike the insert, there is no nullif here, so a serverId of 0 is written as 0.
        stmt.bindLong(4, value.serverId);
        final int _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.triggerId);
        if (value.deviceId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.deviceId);
        }
        if (value.gatewayUuid == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gatewayUuid);
        }
        stmt.bindDouble(10, value.temperature);
        stmt.bindLong(11, value.thermostatSensorMode);
        stmt.bindLong(12, value.duration);
        // Position 13 is the WHERE key. It gets the same serverId as position 4, so the id column
        // keeps its value and only the other columns change.
        stmt.bindLong(13, value.serverId);
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update TriggerDevice set syncState = ? where syncState = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTriggerId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TriggerDevice where TriggerDevice.triggerId = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateSyncState(SyncState fromSync, SyncState toSync) {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction() on both exit paths.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
    __db.beginTransaction();
    try {
      // The argument order is reversed relative to the SQL: toSync fills the SET slot (1) and
      // fromSync fills the WHERE slot (2). For example, updateSyncState(A, B) moves every row
      // currently in state A to state B.
      int _argIndex = 1;
      final long _tmp = DbValueConverters.fromSyncState(toSync);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1 = DbValueConverters.fromSyncState(fromSync);
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable _error) {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncState.release(_stmt);
      throw _error;
    }
    __db.endTransaction();
    __preparedStmtOfUpdateSyncState.release(_stmt);
  }

  @Override
  public long insert(TimestampedEntity object) {
    // Throws ClassCastException for any TimestampedEntity that is not a TriggerDevice, before any
    // transaction is opened.
    final TriggerDevice value = (TriggerDevice) object;
    __db.beginTransaction();
    try {
      // If insertAndReturnId() throws, setTransactionSuccessful() is skipped while finally still calls endTransaction().
      final long _result = __insertionAdapterOfTriggerDevice.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TimestampedEntity entity) {
    final TriggerDevice value = (TriggerDevice) entity;
    __db.beginTransaction();
    try {
      // The affected-row count from handle() is discarded, so deleting a row that does not exist
      // completes silently.
      __deletionAdapterOfTriggerDevice.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TimestampedEntity entity) {
    final TriggerDevice value = (TriggerDevice) entity;
    __db.beginTransaction();
    try {
      // The affected-row count is discarded here too; an entity whose serverId matches no row
      // changes nothing and raises no error.
      __updateAdapterOfTriggerDevice.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TriggerActionDto> findBySyncState(SyncState syncState) {
    // Both joins are inner joins, so a TriggerDevice row with a NULL deviceId, or one with no
    // matching Device or Triggers row, is left out of the result.
    final String _sql = "SELECT TriggerDevice.*, Device.uuid as deviceUuid, Triggers.uuid as triggerUuid FROM TriggerDevice inner join Device on Device.id = TriggerDevice.deviceId inner join Triggers on Triggers.id = TriggerDevice.triggerId where TriggerDevice.syncState = ?";
    // The second argument is the number of bind slots the SQL uses, one here for syncState.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp = DbValueConverters.fromSyncState(syncState);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once, before the loop. A column missing from the result
      // makes getColumnIndexOrThrow throw instead of reading the wrong data.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfGatewayUuid = _cursor.getColumnIndexOrThrow("gatewayUuid");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfTriggerUuid = _cursor.getColumnIndexOrThrow("triggerUuid");
      // Sized from the row count; with no matching rows the loop never runs and an empty list is
      // returned, not null.
      final List<TriggerActionDto> _result = new ArrayList<TriggerActionDto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TriggerActionDto _item;
        _item = new TriggerActionDto();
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        // Reads back the 1/0 written by the adapters' bind(), treating any nonzero value as true.
        _item.markDeleted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
        _item.syncState = DbValueConverters.toSyncState(_tmp_5);
        _item.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfDeviceId);
        }
        _item.deviceId = _tmp_6;
        // getString returns null for a NULL column, so no separate isNull check is needed for the
        // strings.
        _item.gatewayUuid = _cursor.getString(_cursorIndexOfGatewayUuid);
        _item.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
        _item.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        // These two values come from the joined tables through the aliases in the SELECT, not from
        // TriggerDevice itself.
        _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _item.triggerUuid = _cursor.getString(_cursorIndexOfTriggerUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally runs even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  public TriggerDevice findLatest() {
    // In SQLite, NULLs sort last under DESC, so a row with a NULL serverUpdatedAt is returned only
    // when every row's serverUpdatedAt is NULL.
    final String _sql = "SELECT * From TriggerDevice order by serverUpdatedAt desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfGatewayUuid = _cursor.getColumnIndexOrThrow("gatewayUuid");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final TriggerDevice _result;
      // moveToFirst() is false on an empty table, and the method then returns null rather than
      // throwing.
      if (_cursor.moveToFirst()) {
        _result = new TriggerDevice();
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
        _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDeviceId);
        }
        _result.deviceId = _tmp_5;
        _result.gatewayUuid = _cursor.getString(_cursorIndexOfGatewayUuid);
        _result.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
        _result.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public List<TriggerDevice> findByTriggerId(long triggerId) {
    // Rows flagged markDeleted are left out, so the returned list holds only live rows for this
    // trigger, or is empty.
    final String _sql = "select * from TriggerDevice where TriggerDevice.triggerId = ? and TriggerDevice.markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, triggerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfGatewayUuid = _cursor.getColumnIndexOrThrow("gatewayUuid");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final List<TriggerDevice> _result = new ArrayList<TriggerDevice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TriggerDevice _item;
        _item = new TriggerDevice();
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
        _item.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDeviceId);
        }
        _item.deviceId = _tmp_5;
        _item.gatewayUuid = _cursor.getString(_cursorIndexOfGatewayUuid);
        _item.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
        _item.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so the cursor never outlives the call.
      _cursor.close();
      _statement.release();
    }
  }
}
