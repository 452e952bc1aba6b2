/*
 * Reads and writes CircadianSetting rows as DeviceSetting objects through Room's SQLite layer. The
 * constructor builds three statement adapters (insert, delete, update) and one shared sync-state
 * statement over the same database. Each write method runs its adapter in its own transaction.
 * Each reader binds one parameter, walks the cursor column by column into DeviceSetting or
 * SectorSlotDto objects, and closes the cursor and releases the query in a finally block.
 * observeBySector returns LiveData that runs its query on the database's query executor and
 * registers an invalidation observer over the CircadianSetting, Circadian and Sector tables.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.DeviceSetting;
import app.db.entity.TimestampedEntity;
import app.automation.dto.SectorSlotDto;
import app.db.entity.SyncableEntity.SyncState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class CircadianSettingDaoImpl implements AuxiliaryDao {
  /**
   * Database that every adapter, statement and query below runs against; it also supplies the
   * transactions, the query executor and the invalidation tracker.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter whose SQL uses INSERT OR IGNORE, so a row that conflicts with an existing key
   * leaves that row untouched instead of overwriting it.
   */
  public final EntityInsertionAdapter __insertionAdapterOfDeviceSetting;

  /**
   * Delete adapter that matches a row by the entity's serverId alone.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceSetting;

  /**
   * Update adapter that rewrites all ten columns of the row whose id equals the entity's serverId.
   */
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfDeviceSetting;

  /**
   * Statement shared by calls to updateSyncState; each acquire must be paired with a release so it
   * can be handed out again.
   */
  public final SharedSQLiteStatement __updateSyncStateStatement;

  /**
   * All four statement holders are built here against the same database and kept for the life of
   * this object.
   */
  public CircadianSettingDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceSetting = new EntityInsertionAdapter<DeviceSetting>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a serverId of 0 into NULL for the id column, so an entity without an
        // id is inserted without one; any other value is stored as given. The placeholder order
        // must match the bind indexes below.
        return "INSERT OR IGNORE INTO `CircadianSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`circadianId`,`deviceId`,`enabled`,`settingFailed`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceSetting value) {
        // Timestamps pass through DbValueConverters, and a null result binds SQL NULL instead of a
        // number; the two timestamps that follow are handled the same way.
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
         // Index 4 is the id column, fed from serverId, where nullif then maps 0 to NULL.
         stmt.bindLong(4, value.serverId);
        final int _tmp_3;
        // Booleans are stored as 1 or 0, and every reader in this class treats any nonzero value
        // as true.
        _tmp_3 = value.markDeleted ? 1 : 0;
         stmt.bindLong(5, _tmp_3);
         stmt.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
         // parentId is written to the circadianId column, and deviceId goes to the column of the
         // same name.
         stmt.bindLong(7, value.parentId);
         stmt.bindLong(8, value.deviceId);
        final int _tmp_4;
        _tmp_4 = value.enabled ? 1 : 0;
         stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.settingFailed ? 1 : 0;
         stmt.bindLong(10, _tmp_5);
      }
    };
    new AtomicBoolean(false);
    this.__deletionAdapterOfDeviceSetting = new EntityDeletionOrUpdateAdapter<DeviceSetting>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CircadianSetting` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceSetting value) {
         // Only the id is bound; the entity's other fields play no part in the delete.
         stmt.bindLong(1, value.serverId);
      }
    };
    this.__updateAdapterOfDeviceSetting = new EntityDeletionOrUpdateAdapter<DeviceSetting>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the update hits a unique-constraint conflict, the other
        // conflicting row is removed. The id is both set and matched from serverId, so this
        // statement never changes a row's id.
        return "UPDATE OR REPLACE `CircadianSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`circadianId` = ?,`deviceId` = ?,`enabled` = ?,`settingFailed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceSetting value) {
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
        final int _tmp_3;
        _tmp_3 = value.markDeleted ? 1 : 0;
         stmt.bindLong(5, _tmp_3);
         stmt.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
         stmt.bindLong(7, value.parentId);
         stmt.bindLong(8, value.deviceId);
        final int _tmp_4;
        _tmp_4 = value.enabled ? 1 : 0;
         stmt.bindLong(9, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.settingFailed ? 1 : 0;
         stmt.bindLong(10, _tmp_5);
         // Index 11 is the WHERE id. It is bound from the same serverId as index 4, which keeps
         // the row's id unchanged.
         stmt.bindLong(11, value.serverId);
      }
    };
    new AtomicBoolean(false);
    this.__updateSyncStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new state and the second is the state being matched;
        // updateSyncState binds them in that order.
        final String _query = "Update CircadianSetting set syncState = ? where syncState = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TimestampedEntity device) {
    // Each write runs in its own transaction. endTransaction in the finally block commits only if
    // setTransactionSuccessful was reached; otherwise the work is rolled back and the exception
    // propagates.
    __db.beginTransaction();
    try {
      // The cast throws ClassCastException for any TimestampedEntity that is not a DeviceSetting;
      // the id Room reports for the insert is returned after the commit is marked.
      long _result = __insertionAdapterOfDeviceSetting.insertAndReturnId((DeviceSetting)device);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TimestampedEntity device) {
    __db.beginTransaction();
    try {
       // Removes the row whose id equals the entity's serverId; if no such row exists, nothing
       // changes.
       __deletionAdapterOfDeviceSetting.handle((DeviceSetting)device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TimestampedEntity device) {
    __db.beginTransaction();
    try {
      // Matches by serverId. If no row has that id, nothing is written and no row is created.
      __updateAdapterOfDeviceSetting.handle((DeviceSetting)device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SectorSlotDto> findBySyncState(final SyncState syncState) {
    // The inner joins drop any setting whose Device or Circadian row is missing. slot and
    // deviceUuid are aliased so the cursor can find them by name below. markDeleted is not
    // filtered, so soft-deleted rows are returned too.
    final String _sql = "SELECT CircadianSetting.*, Circadian.slot as slot, Device.uuid as deviceUuid FROM CircadianSetting inner join Device on Device.id = CircadianSetting.deviceId inner join Circadian on Circadian.id = CircadianSetting.circadianId where CircadianSetting.syncState = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The enum is bound as the integer from DbValueConverters.fromSyncState, the same encoding the
    // writers use.
    _statement.bindLong(_argIndex, DbValueConverters.fromSyncState(syncState));
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
      // result, so renaming a column or alias breaks this method at run time.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      // The id column feeds serverId and circadianId feeds parentId, mirroring the write binds.
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("circadianId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      // The list is presized to the row count; an empty result yields an empty list, never null.
      final List<SectorSlotDto> _result = new ArrayList<SectorSlotDto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SectorSlotDto _item;
        _item = new SectorSlotDto();
        final Long _tmp;
        // A NULL timestamp column is passed on as a null Long rather than as 0.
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
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _item.markDeleted = _tmp_3;
        // syncState is read as an integer and turned back into the enum by
        // DbValueConverters.toSyncState.
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
        _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _item.enabled = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
        _item.settingFailed = _tmp_5;
        // Only this reader fills slot and deviceUuid, taking them from the joined Circadian and
        // Device rows.
        _item.slot = _cursor.getInt(_cursorIndexOfSlot);
        _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSyncState(final SyncState fromSyncState, final SyncState toSyncState) {
    // The statement is acquired before the transaction and released in finally, so it is returned
    // to the shared holder even if the update fails.
    final SupportSQLiteStatement _stmt = __updateSyncStateStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is the SET value (target state) and index 2 the WHERE value (source state).
      // Example: updateSyncState(a, b) moves every row in state a to state b in one statement, and
      // with a equal to b the rows keep their state.
      _stmt.bindLong(_argIndex, DbValueConverters.fromSyncState(toSyncState));
      _argIndex = 2;
      _stmt.bindLong(_argIndex, DbValueConverters.fromSyncState(fromSyncState));
      // Every row matching the source state is updated regardless of markDeleted; the changed-row
      // count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateSyncStateStatement.release(_stmt);
    }
  }

  public LiveData<List<DeviceSetting>> observeBySector(final long sectorId) {
    // Returns only settings under circadians that belong to the sector and have Circadian.enabled
    // = 1. The setting's own enabled and markDeleted flags are not filtered.
    final String _sql = "SELECT CircadianSetting.* From CircadianSetting inner join Circadian on Circadian.id = CircadianSetting.circadianId inner join Sector on Circadian.sectorId = Sector.id where Sector.id = ? and Circadian.enabled = 1";
    // The query is acquired once here and reused by every compute run, so it is released in
    // finalize and not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sectorId);
    // compute runs on the database's query executor, not on the caller's thread.
    return new ComputableLiveData<List<DeviceSetting>>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public List<DeviceSetting> compute() {
        // The observer is created and registered on the first compute only, and later runs reuse
        // it. The tracker holds it weakly, while this field keeps a strong reference for as long
        // as the live data exists.
        if (_observer == null) {
          _observer = new TableInvalidationObserver7(this, "CircadianSetting", "Circadian", "Sector");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed after each run, while the query stays bound to sectorId for the
        // next run.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
          final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
          final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("circadianId");
          final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
          final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
          final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
          // Each run builds a new list, and an empty result gives an empty list.
          final List<DeviceSetting> _result = new ArrayList<DeviceSetting>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceSetting _item;
            _item = new DeviceSetting();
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
            _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
            _item.markDeleted = _tmp_3;
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
            _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            final boolean _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
            _item.enabled = _tmp_4;
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
            _item.settingFailed = _tmp_5;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query is returned only when the garbage collector finalizes this
        // ComputableLiveData.
        _statement.release();
      }
    }.getLiveData();
  }

  public DeviceSetting getByDeviceId(final long deviceId) {
    // Soft-deleted rows are skipped. If more than one live row matches, only the first row the
    // cursor returns is used; if none matches, the method returns null.
    final String _sql = "SELECT * From CircadianSetting where deviceId = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("circadianId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      final DeviceSetting _result;
      // moveToFirst is false for an empty result, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new DeviceSetting();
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
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _result.markDeleted = _tmp_3;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.parentId = _cursor.getLong(_cursorIndexOfParentId);
        _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _result.enabled = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
        _result.settingFailed = _tmp_5;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public DeviceSetting getById(final long id) {
    // Same as getByDeviceId but matched on id, so a row marked deleted gives null even though it
    // exists.
    final String _sql = "SELECT * From CircadianSetting where id = ? and markDeleted = 0";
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
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("circadianId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      final DeviceSetting _result;
      if(_cursor.moveToFirst()) {
        _result = new DeviceSetting();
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
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _result.markDeleted = _tmp_3;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.parentId = _cursor.getLong(_cursorIndexOfParentId);
        _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _result.enabled = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
        _result.settingFailed = _tmp_5;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public List<DeviceSetting> getByCircadianId(final long id) {
    // Unlike the single-row getters, this query does not check markDeleted, so soft-deleted
    // settings are included.
    final String _sql = "SELECT * From CircadianSetting where circadianId = ?";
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
      final int _cursorIndexOfParentId = _cursor.getColumnIndexOrThrow("circadianId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
      final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      // Returns an empty list, not null, when no setting references the circadian.
      final List<DeviceSetting> _result = new ArrayList<DeviceSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceSetting _item;
        _item = new DeviceSetting();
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
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _item.markDeleted = _tmp_3;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.parentId = _cursor.getLong(_cursorIndexOfParentId);
        _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
        _item.enabled = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
        _item.settingFailed = _tmp_5;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally so the query returns to the pool even when mapping throws.
      _statement.release();
    }
  }
}
