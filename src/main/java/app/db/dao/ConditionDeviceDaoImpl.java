/*
 * Reads and writes rows of the ConditionDevice table through Room. Each entity field is bound to a
 * SQL parameter on the way in and read back column by column on the way out. Insert, update and
 * delete cast the TimestampedEntity argument to ConditionDevice and hand it to one of three
 * adapters built once in the constructor. Bulk sync-state changes use a shared statement. The
 * readers return plain entities, or, in findBySyncState, ConditionDto rows joined with the uuids
 * of their device and condition. All parts share one RoomDatabase, which supplies transactions,
 * compiled statements and queries.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ConditionDevice;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.automation.dto.ConditionDto;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.RoomDatabase;

/**
 * Each write runs between database.beginTransaction() and database.setTransactionSuccessful(). database.endTransaction() sits in a finally block, so
 * it also runs when the write throws.
 */
public final class ConditionDeviceDaoImpl implements TriggerDeviceStore {

  /**
   * Every adapter and statement below compiles its SQL against this database.
   */
  public final RoomDatabase database;

  /**
   * Reused for each insert. Its SQL is fixed by createQuery() and its parameters are filled by
   * bind().
   */
  public final EntityInsertionAdapter
      insertionAdapter;

  public final EntityDeletionOrUpdateAdapter
      deletionAdapter;

  public final EntityDeletionOrUpdateAdapter
      updateAdapter;

  /**
   * Shared statements hand out one compiled statement through acquire() and take it back through
   * release(), so each acquire must be paired with a release.
   */
  public final SharedSQLiteStatement updateSyncStateStatement;

  /**
   * Deletes every row whose conditionId matches the bound value, whether or not it is marked
   * deleted.
   */
  public final SharedSQLiteStatement deleteByConditionStatement;

  public ConditionDeviceDaoImpl(RoomDatabase database) {
    this.database = database;
    // Parameter indexes are 1-based and must follow the placeholder order in the SQL.
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a constraint conflict skip the row instead of raising an error.
        // nullif(?, 0) sends NULL to the id column when serverId is 0: serverId 0 stores NULL
        // there, while serverId 42 stores 42.
        return "INSERT OR IGNORE INTO `ConditionDevice`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`conditionId`,`deviceId`,`temperature`,`thermostatSensorMode`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          Object o) {
        final ConditionDevice value = (ConditionDevice) o;
        final Long _tmp;
        // A null result from toTimestamp binds SQL NULL instead of a number, so a missing Date
        // stays NULL in the row.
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
        // Positions must follow the column list in createQuery(). serverId goes to position 4, the slot
        // wrapped in nullif.
        stmt.bindLong(4, value.serverId);
        // Booleans are stored as 1 or 0, which matches the != 0 test the readers use.
        final int _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4;
        // The enum is stored as the long that fromSyncState produces, and the readers turn it back
        // with toSyncState. A change to one converter has to be matched in the other.
        _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.conditionId);
        stmt.bindLong(8, value.deviceId);
        // The float temperature is widened to double for binding and read back with getFloat.
        stmt.bindDouble(9, value.temperature);
        stmt.bindLong(10, value.thermostatSensorMode);
      }
    };
    new AtomicBoolean(false);
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // Only the id is bound, so any ConditionDevice with the matching serverId deletes the row,
        // whatever its other fields hold.
        return "DELETE FROM `ConditionDevice` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          Object o) {
        final ConditionDevice entity = (ConditionDevice) o;
        statement.bindLong(1, entity.serverId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values break a uniqueness constraint, the conflicting
        // rows are deleted so that the update can go ahead.
        return "UPDATE OR REPLACE `ConditionDevice` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`conditionId` = ?,`deviceId` = ?,`temperature` = ?,`thermostatSensorMode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          Object o) {
        // Binds the same ten values as the insert adapter at the same positions, plus the id for
        // the WHERE clause at 11.
        final ConditionDevice value = (ConditionDevice) o;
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
        // There is no nullif here: serverId is bound as it stands at both 4 and 11. For serverId
        // 7, the statement sets id to 7 where id is 7, so the row keeps its id.
        stmt.bindLong(4, value.serverId);
        final int _tmp_3 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_3);
        final long _tmp_4;
        _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
        stmt.bindLong(6, _tmp_4);
        stmt.bindLong(7, value.conditionId);
        stmt.bindLong(8, value.deviceId);
        stmt.bindDouble(9, value.temperature);
        stmt.bindLong(10, value.thermostatSensorMode);
        stmt.bindLong(11, value.serverId);
      }
    };
    new AtomicBoolean(false);
    this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new state and parameter 2 the old one, which is why updateSyncState
        // binds newState first.
        final String _query = "Update ConditionDevice set syncState = ? where syncState = ?";
        return _query;
      }
    };
    this.deleteByConditionStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConditionDevice where ConditionDevice.conditionId = ?";
        return _query;
      }
    };
  }

  // Moves every row in oldState to newState.
  @Override
  public void updateSyncState(SyncState oldState, SyncState newState) {
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back for reuse on both success and failure.
    final SupportSQLiteStatement _stmt = updateSyncStateStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      final long _tmp;
      _tmp = DbValueConverters.fromSyncState(newState);
      // The order matters. With oldState X and newState Y, this binds Y at 1 and X at 2, giving
      // "set syncState = Y where syncState = X". Swapping the two binds would move rows from Y to
      // X instead.
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1;
      _tmp_1 = DbValueConverters.fromSyncState(oldState);
      _stmt.bindLong(_argIndex, _tmp_1);
      // The count of changed rows is discarded, and zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSyncStateStatement.release(_stmt);
    }
  }

  // Removes the entity's row by id.
  @Override
  public void delete(TimestampedEntity entity) {
    database.beginTransaction();
    try {
      // The cast throws ClassCastException for any other TimestampedEntity type.
      // setTransactionSuccessful is then skipped, so ending the transaction rolls it back.
      deletionAdapter.handle((ConditionDevice) entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ConditionDto> findBySyncState(SyncState state) {
    // The inner joins drop any ConditionDevice whose deviceId or conditionId has no matching
    // Device or Conditions row. There is no markDeleted filter, so rows marked deleted in the
    // given state are returned too. The two uuids are aliased to the column names the mapping
    // below reads.
    final String _sql = "SELECT ConditionDevice.*, Device.uuid as deviceUuid, Conditions.uuid as conditionUuid FROM ConditionDevice inner join Device on Device.id = ConditionDevice.deviceId inner join Conditions on Conditions.id = ConditionDevice.conditionId where ConditionDevice.syncState = ?";
    // A pooled query with one argument slot. The finally block releases it after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp;
    _tmp = DbValueConverters.fromSyncState(state);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      // The id column is read into serverId, the reverse of how the adapters bind serverId into
      // id.
      final int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfTemperature = cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = cursor.getColumnIndexOrThrow("thermostatSensorMode");
      // These two aliased columns exist only because of the join. The entity readers below have no
      // such columns.
      final int _cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfConditionUuid = cursor.getColumnIndexOrThrow("conditionUuid");
      final List<ConditionDto> _result = new ArrayList<ConditionDto>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ConditionDto _item;
        _item = new ConditionDto();
        final Date
            _tmpCreatedAt;
        final Long _tmp_1;
        // A NULL timestamp is passed to the converter as a null Long, as in the other readers.
        if (cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        _item.createdAt = _tmpCreatedAt;
        final Date
            _tmpUpdatedAt;
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _item.updatedAt = _tmpUpdatedAt;
        final Date
            _tmpServerUpdatedAt;
        final Long _tmp_3;
        if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _tmpServerUpdatedAt = DbValueConverters.fromTimestamp(_tmp_3);
        _item.serverUpdatedAt = _tmpServerUpdatedAt;
        final long _tmpServerId;
        _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
        _item.serverId = _tmpServerId;
        final boolean _tmpMarkDeleted;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(_cursorIndexOfMarkDeleted);
        _tmpMarkDeleted = _tmp_4 != 0;
        _item.markDeleted = _tmpMarkDeleted;
        final SyncState _tmpSyncState;
        final int _tmp_5;
        _tmp_5 = cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = DbValueConverters.toSyncState(_tmp_5);
        _item.syncState = _tmpSyncState;
        final long _tmpConditionId;
        _tmpConditionId = cursor.getLong(_cursorIndexOfConditionId);
        _item.conditionId = _tmpConditionId;
        final long _tmpDeviceId;
        _tmpDeviceId = cursor.getLong(_cursorIndexOfDeviceId);
        _item.deviceId = _tmpDeviceId;
        final float _tmpTemperature;
        _tmpTemperature = cursor.getFloat(_cursorIndexOfTemperature);
        _item.temperature = _tmpTemperature;
        final int _tmpThermostatSensorMode;
        _tmpThermostatSensorMode = cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _item.thermostatSensorMode = _tmpThermostatSensorMode;
        final String _tmpDeviceUuid;
        _tmpDeviceUuid = cursor.getString(_cursorIndexOfDeviceUuid);
        _item.deviceUuid = _tmpDeviceUuid;
        final String _tmpConditionUuid;
        _tmpConditionUuid = cursor.getString(_cursorIndexOfConditionUuid);
        _item.conditionUuid = _tmpConditionUuid;
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(TimestampedEntity entity) {
    database.beginTransaction();
    try {
      // The row is matched by serverId. If no row has that id, nothing changes and no error is
      // raised.
      updateAdapter.handle((ConditionDevice) entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns what insertionAdapter.insertAndReturnId yields. Under OR IGNORE, a conflicting entity leaves the table
   * unchanged.
   */
  @Override
  public long insert(TimestampedEntity entity) {
    long _result;
    database.beginTransaction();
    try {
      _result = insertionAdapter.insertAndReturnId((ConditionDevice) entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    // The value is returned only after endTransaction. A failure inside the try propagates out of
    // the method and no id is returned.
    return _result;
  }

  public List<ConditionDevice>
  getByConditionId(long conditionId) {
    // Only rows not marked deleted are returned. A conditionId with no such rows yields an empty
    // list.
    final String _sql = "select * from ConditionDevice where ConditionDevice.conditionId = ? and ConditionDevice.markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, conditionId);
    final Cursor cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfTemperature = cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = cursor.getColumnIndexOrThrow("thermostatSensorMode");
      final List<ConditionDevice> _result = new ArrayList<ConditionDevice>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ConditionDevice _item;
        _item = new ConditionDevice();
        final Date
            _tmpCreatedAt;
        final Long _tmp;
        if (cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = DbValueConverters.fromTimestamp(_tmp);
        _item.createdAt = _tmpCreatedAt;
        final Date
            _tmpUpdatedAt;
        final Long _tmp_1;
        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        _item.updatedAt = _tmpUpdatedAt;
        final Date
            _tmpServerUpdatedAt;
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _tmpServerUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _item.serverUpdatedAt = _tmpServerUpdatedAt;
        final long _tmpServerId;
        _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
        _item.serverId = _tmpServerId;
        final boolean _tmpMarkDeleted;
        final int _tmp_3;
        _tmp_3 = cursor.getInt(_cursorIndexOfMarkDeleted);
        _tmpMarkDeleted = _tmp_3 != 0;
        _item.markDeleted = _tmpMarkDeleted;
        final SyncState _tmpSyncState;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = DbValueConverters.toSyncState(_tmp_4);
        _item.syncState = _tmpSyncState;
        final long _tmpConditionId;
        _tmpConditionId = cursor.getLong(_cursorIndexOfConditionId);
        _item.conditionId = _tmpConditionId;
        final long _tmpDeviceId;
        _tmpDeviceId = cursor.getLong(_cursorIndexOfDeviceId);
        _item.deviceId = _tmpDeviceId;
        final float _tmpTemperature;
        _tmpTemperature = cursor.getFloat(_cursorIndexOfTemperature);
        _item.temperature = _tmpTemperature;
        final int _tmpThermostatSensorMode;
        _tmpThermostatSensorMode = cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _item.thermostatSensorMode = _tmpThermostatSensorMode;
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }

  public ConditionDevice getLatest() {
    // SQLite sorts NULL lowest, so in descending order rows with a NULL serverUpdatedAt come last.
    // Rows with 100, NULL and 250 give the 250 row, and a NULL row is chosen only when every row
    // is NULL. Rows marked deleted are not excluded.
    final String _sql = "SELECT * From ConditionDevice order by serverUpdatedAt desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfTemperature = cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = cursor.getColumnIndexOrThrow("thermostatSensorMode");
      final ConditionDevice _result;
      // An empty table leaves moveToFirst false, so the method returns null and callers must
      // handle that case.
      if(cursor.moveToFirst()) {
        _result = new ConditionDevice();
        final Date
            _tmpCreatedAt;
        final Long _tmp;
        if (cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = DbValueConverters.fromTimestamp(_tmp);
        _result.createdAt = _tmpCreatedAt;
        final Date
            _tmpUpdatedAt;
        final Long _tmp_1;
        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        _result.updatedAt = _tmpUpdatedAt;
        final Date
            _tmpServerUpdatedAt;
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _tmpServerUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _result.serverUpdatedAt = _tmpServerUpdatedAt;
        final long _tmpServerId;
        _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
        _result.serverId = _tmpServerId;
        final boolean _tmpMarkDeleted;
        final int _tmp_3;
        _tmp_3 = cursor.getInt(_cursorIndexOfMarkDeleted);
        _tmpMarkDeleted = _tmp_3 != 0;
        _result.markDeleted = _tmpMarkDeleted;
        final SyncState _tmpSyncState;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = DbValueConverters.toSyncState(_tmp_4);
        _result.syncState = _tmpSyncState;
        final long _tmpConditionId;
        _tmpConditionId = cursor.getLong(_cursorIndexOfConditionId);
        _result.conditionId = _tmpConditionId;
        final long _tmpDeviceId;
        _tmpDeviceId = cursor.getLong(_cursorIndexOfDeviceId);
        _result.deviceId = _tmpDeviceId;
        final float _tmpTemperature;
        _tmpTemperature = cursor.getFloat(_cursorIndexOfTemperature);
        _result.temperature = _tmpTemperature;
        final int _tmpThermostatSensorMode;
        _tmpThermostatSensorMode = cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _result.thermostatSensorMode = _tmpThermostatSensorMode;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      cursor.close();
      _statement.release();
    }
  }
}
