/*
 * Stores and reads ButtonConfig rows in the SwitchSetting table through Room. The constructor
 * builds one insert, one delete, one update and one bulk sync-state statement. insert, update and
 * delete cast the entity to ButtonConfig, open a transaction, run the matching adapter and commit.
 * The read methods run SQL, look up each column index by name once, and copy every row field by
 * field into a ButtonConfig. findBySyncState instead builds a SceneRecord, which also carries
 * joined uuids and a scene number. Timestamps and sync states pass through DbValueConverters in
 * both directions, and booleans are stored as 1 or 0 and read back with != 0, so both sides of
 * each mapping must change together.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ButtonConfig;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.SceneRecord;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The interface methods take a TimestampedEntity, but every write path here casts to ButtonConfig,
 * so only ButtonConfig instances can be passed without a ClassCastException.
 */
public final class SwitchSettingDaoImpl implements EntityDao {
  /**
   * Every query, transaction and adapter in this class goes through this single database, so they
   * all share its connection and transaction state.
   */
  public final RoomDatabase database;

  /**
   * Built once in the constructor and reused by every insert call.
   */
  public final EntityInsertionAdapter insertionAdapter;

  /**
   * Matches rows by id alone, so it reads only serverId from the object passed in.
   */
  public final EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites all thirteen columns of the row whose id equals the entity's serverId.
   */
  public final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * One statement object is shared across calls, so each acquire must be paired with a release on
   * every exit path.
   */
  public final SharedSQLiteStatement syncStateStatement;

  /**
   * Only builds the adapters and the shared statement. Each returns its SQL from createQuery, and
   * nothing is read or written until a DAO method runs.
   */
  public SwitchSettingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // The 13 placeholders follow this column order, so each bind position in bind() must keep the
        // same number. OR IGNORE makes SQLite skip a row that conflicts with a primary-key or
        // uniqueness constraint, and it raises no error. nullif(?, 0) passes a serverId of 0 to
        // the id column as NULL, so 0 means no id rather than a real id of 0.
        return "INSERT OR IGNORE INTO `SwitchSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`deviceId`,`sceneId`,`targetDeviceId`,`groupId`,`buttonIndex`,`type`,`settingFailed`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object obj) {
        // A ClassCastException here means a non-ButtonConfig was queued through this adapter.
        ButtonConfig value = (ButtonConfig) obj;
        Long _tmp;
        // toTimestamp can yield null, and bindNull keeps the column NULL rather than storing 0, so
        // a missing date reads back as null through fromTimestamp.
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        _tmp = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        _tmp = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.serverId);
        final int _tmp_1;
        // Booleans are stored as 1 or 0, and the read methods turn any non-zero value back into
        // true.
        _tmp_1 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // The sync state is stored as the number fromSyncState gives, and reads use toSyncState,
        // so the two converters must stay inverse for round trips to hold.
        stmt.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
        // deviceId is bound with no null check, so this column always gets a number.
        // findBySyncState relies on it for its inner join to Device.
        stmt.bindLong(7, value.deviceId);
        // sceneId, targetDeviceId and deviceGroupId are nullable Longs. A null becomes SQL NULL,
        // and deviceGroupId goes into the groupId column.
        if (value.sceneId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.sceneId);
        }
        if (value.targetDeviceId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.targetDeviceId);
        }
        if (value.deviceGroupId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.deviceGroupId);
        }
        stmt.bindLong(11, value.buttonIndex);
        // The type goes in as getValue() and comes back via ButtonType.fromInt, so the two
        // mappings must agree. A null type throws a NullPointerException here, before anything is
        // written.
        stmt.bindLong(12, value.type.getValue());
        final int _tmp_2;
        _tmp_2 = value.settingFailed ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
      }
    };
    new AtomicBoolean(false);
    // The deletion adapter binds only the id, so two objects with the same serverId delete the
    // same row.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SwitchSetting` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object obj) {
        // Only serverId is read; every other field of the object is ignored.
        stmt.bindLong(1, ((ButtonConfig) obj).serverId);
      }
    };
    // This is the update adapter. Positions 1 to 13 are bound exactly as in the insert adapter,
    // and position 14 is the WHERE key.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE makes SQLite delete another row that the new values would clash with
        // on a uniqueness constraint, instead of failing the update.
        return "UPDATE OR REPLACE `SwitchSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`deviceId` = ?,`sceneId` = ?,`targetDeviceId` = ?,`groupId` = ?,`buttonIndex` = ?,`type` = ?,`settingFailed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object obj) {
        ButtonConfig value = (ButtonConfig) obj;
        Long _tmp;
        _tmp = DbValueConverters.toTimestamp(value.createdAt);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        _tmp = DbValueConverters.toTimestamp(value.updatedAt);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        _tmp = DbValueConverters.toTimestamp(value.serverUpdatedAt);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // Unlike the insert SQL, position 4 here has no nullif, so a serverId of 0 is written to
        // id as 0.
        stmt.bindLong(4, value.serverId);
        final int _tmp_1;
        _tmp_1 = value.markDeleted ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
        stmt.bindLong(7, value.deviceId);
        if (value.sceneId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.sceneId);
        }
        if (value.targetDeviceId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.targetDeviceId);
        }
        if (value.deviceGroupId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.deviceGroupId);
        }
        stmt.bindLong(11, value.buttonIndex);
        stmt.bindLong(12, value.type.getValue());
        final int _tmp_2;
        _tmp_2 = value.settingFailed ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        // The WHERE key is the same serverId just written to id, so an update never moves a row to
        // a different id. An object whose serverId matches no row changes nothing.
        stmt.bindLong(14, value.serverId);
      }
    };
    new AtomicBoolean(false);
    // Takes two parameters: the new state first, then the state to match.
    this.syncStateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "Update SwitchSetting set syncState = ? where syncState = ?";
        return _query;
      }
    };
  }

  /**
   * The cast throws ClassCastException for any entity that is not a ButtonConfig, before the
   * database is touched. endTransaction() runs on every exit, and setTransactionSuccessful() is reached only if the insert returns
   * without throwing.
   */
  @Override
  public long insert(final TimestampedEntity entity) {
    ButtonConfig buttonConfig = (ButtonConfig) entity;
    this.database.beginTransaction();
    try {
      // insertAndReturnId gives the new row id. When OR IGNORE skips the row, the platform
      // statement reports no insert with -1, so callers should check for that value.
      long insertedId = insertionAdapter.insertAndReturnId(buttonConfig);
      database.setTransactionSuccessful();
      return insertedId;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals the entity's serverId, inside its own transaction. No row
   * count is returned, so a caller cannot tell whether a row matched.
   */
  @Override
  public void delete(final TimestampedEntity entity) {
    ButtonConfig buttonConfig = (ButtonConfig) entity;
    this.database.beginTransaction();
    try {
      deleteAdapter.handle(buttonConfig);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes every column of the matching row in one transaction. A throw from the adapter skips
   * setTransactionSuccessful, so endTransaction rolls the change back.
   */
  @Override
  public void update(final TimestampedEntity entity) {
    ButtonConfig buttonConfig = (ButtonConfig) entity;
    this.database.beginTransaction();
    try {
      updateAdapter.handle(buttonConfig);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Moves every row in fromState to toState in one statement. For example, with fromState P and
   * toState S, all rows holding P become S and rows in other states are untouched.
   */
  @Override
  public void updateSyncState(SyncableEntity.SyncState fromState, SyncableEntity.SyncState toState) {
    // The statement is acquired before the transaction begins, so both exit paths below must
    // release it after endTransaction.
    final SupportSQLiteStatement _stmt = syncStateStatement.acquire();
    this.database.beginTransaction();
    try {
        // Position 1 is the SET value and position 2 the WHERE value. Swapping them would move
        // rows in the opposite direction.
        _stmt.bindLong(1, DbValueConverters.fromSyncState(toState));
        _stmt.bindLong(2, DbValueConverters.fromSyncState(fromState));
        // The count of changed rows is dropped, so zero matching rows is not an error.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
    } catch (Throwable throwable) {
      database.endTransaction();
      syncStateStatement.release(_stmt);
      throw throwable;
    }
    database.endTransaction();
    syncStateStatement.release(_stmt);
  }

  /**
   * Returns SceneRecords for every row in the given sync state, enriched from related tables. The
   * inner join to Device drops any setting whose deviceId matches no Device row. The left joins
   * keep the setting but leave sectorUuid, groupUuid, sceneNumber or targetDeviceUuid NULL when
   * nothing matches. Device is joined twice: as mDevice for the target and unaliased for the
   * owning device. The sector comes through the owning device's sectorId.
   */
  @Override
  public List<SceneRecord> findBySyncState(SyncableEntity.SyncState state) {
    final String _sql = "SELECT SwitchSetting.*, Sector.uuid as sectorUuid, SGGroup.uuid as groupUuid, Scene.sceneNumber as sceneNumber, mDevice.uuid as targetDeviceUuid, Device.uuid as deviceUuid FROM SwitchSetting left join SGGroup on SGGroup.id = SwitchSetting.groupId  left join Scene on Scene.id = SwitchSetting.sceneId left join Device as mDevice on mDevice.id = SwitchSetting.targetDeviceId inner join Device on Device.id = SwitchSetting.deviceId left join Sector on Device.sectorId = Sector.id where SwitchSetting.syncState = ?";
    // The second argument reserves one bind slot. The pooled query object is handed back by
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, DbValueConverters.fromSyncState(state));
    final Cursor _cursor = this.database.query(_statement);
    try {
      // Indexes are resolved by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column or alias in the SQL is renamed without updating these
      // strings.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfMDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfMSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfMTargetDeviceId = _cursor.getColumnIndexOrThrow("targetDeviceId");
      final int _cursorIndexOfMGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfMButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      // These aliases come from the joined tables. They are looked up by alias because only
      // SwitchSetting.* supplies the plain column names.
      final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
      final int _cursorIndexOfGroupUuid = _cursor.getColumnIndexOrThrow("groupUuid");
      final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
      final int _cursorIndexOfTargetDeviceUuid = _cursor.getColumnIndexOrThrow("targetDeviceUuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      // getCount sizes the list up front. An empty result gives an empty list, never null.
      final List<SceneRecord> _result = new ArrayList<SceneRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SceneRecord _item;
        _item = new SceneRecord();
        final Long _tmp;
        // Each nullable column is checked with isNull first, so NULL becomes a null Long rather
        // than a number.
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
        // The id column is read into serverId, the same field the delete and update adapters match
        // on.
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_3 != 0;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.deviceId = _cursor.getLong(_cursorIndexOfMDeviceId);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMSceneId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfMSceneId);
        }
        _item.sceneId = _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTargetDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfMTargetDeviceId);
        }
        _item.targetDeviceId = _tmp_5;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMGroupId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfMGroupId);
        }
        _item.deviceGroupId = _tmp_6;
        _item.buttonIndex = _cursor.getInt(_cursorIndexOfMButtonIndex);
        // fromInt must accept every number getValue can produce, or mapping a row fails partway
        // through the loop.
        _item.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfMType));
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMSettingFailed);
        _item.settingFailed = _tmp_7 != 0;
        // These strings come from the left and inner joins rather than from SwitchSetting itself.
        _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
        _item.groupUuid = _cursor.getString(_cursorIndexOfGroupUuid);
        // sceneNumber is read with no isNull check. Use sceneId to tell whether a scene is linked
        // at all.
        _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
        _item.targetDeviceUuid = _cursor.getString(_cursorIndexOfTargetDeviceUuid);
        _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the query object returned on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the largest serverUpdatedAt, or null when the table is empty. There is no
   * markDeleted filter, so soft-deleted rows count. SQLite sorts NULL below every number, so rows
   * without a serverUpdatedAt are picked only when no row has one.
   */
  public ButtonConfig getLatest() {
    final String _sql = "SELECT * From SwitchSetting order by serverUpdatedAt desc limit 1";
    // The second argument is 0 because this SQL has no bind parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfMDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfMSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfMTargetDeviceId = _cursor.getColumnIndexOrThrow("targetDeviceId");
      final int _cursorIndexOfMGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfMButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      final ButtonConfig _result;
      // moveToFirst returns false on an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        _result = new ButtonConfig();
        final Long _tmp;
        // As in the other readers, a NULL timestamp becomes a null Long before fromTimestamp sees
        // it.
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
        // id is read back into serverId, so update or delete of the returned object targets this
        // same row.
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.deviceId = _cursor.getLong(_cursorIndexOfMDeviceId);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMSceneId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfMSceneId);
        }
        _result.sceneId = _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTargetDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfMTargetDeviceId);
        }
        _result.targetDeviceId = _tmp_5;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMGroupId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfMGroupId);
        }
        _result.deviceGroupId = _tmp_6;
        _result.buttonIndex = _cursor.getInt(_cursorIndexOfMButtonIndex);
        // The type number read here goes back through ButtonType.fromInt, the inverse of the
        // getValue used when binding.
        _result.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfMType));
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMSettingFailed);
        _result.settingFailed = _tmp_7 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with this id, but only if markDeleted is 0. A soft-deleted row gives null,
   * just as a missing id does.
   */
  public ButtonConfig getById(long id) {
    final String _sql = "SELECT * FROM SwitchSetting WHERE id = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as given. A row stored with a NULL id, from a serverId of 0 on insert,
    // cannot match an = comparison.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfMDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfMSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfMTargetDeviceId = _cursor.getColumnIndexOrThrow("targetDeviceId");
      final int _cursorIndexOfMGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfMButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      final ButtonConfig _result;
      // At most one row is read, and null is returned when nothing matches.
      if(_cursor.moveToFirst()) {
        _result = new ButtonConfig();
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
        // serverId is filled from the id column, so it equals the id that was asked for.
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.deviceId = _cursor.getLong(_cursorIndexOfMDeviceId);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMSceneId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfMSceneId);
        }
        _result.sceneId = _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTargetDeviceId)) {
          _tmp_5 = null;
        } else {
          // Null checks keep an unset target device as null rather than a number.
          _tmp_5 = _cursor.getLong(_cursorIndexOfMTargetDeviceId);
        }
        _result.targetDeviceId = _tmp_5;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMGroupId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfMGroupId);
        }
        _result.deviceGroupId = _tmp_6;
        _result.buttonIndex = _cursor.getInt(_cursorIndexOfMButtonIndex);
        _result.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfMType));
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMSettingFailed);
        _result.settingFailed = _tmp_7 != 0;
      } else {
        _result = null;
      }
      // The object returned is newly built on each call, so changing it does not touch the
      // database until update is called.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every non-deleted setting owned by this device, or an empty list when there are none.
   * The row order is whatever SQLite yields, since the SQL has no ORDER BY.
   */
  public List<ButtonConfig> getByDeviceId(long deviceId) {
    final String _sql = "SELECT * FROM SwitchSetting WHERE deviceId = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The device id is bound as a long into the single slot reserved by acquire.
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfMDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfMSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfMTargetDeviceId = _cursor.getColumnIndexOrThrow("targetDeviceId");
      final int _cursorIndexOfMGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfMButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      // Sized from getCount. No match gives an empty list rather than null.
      final List<ButtonConfig> _result = new ArrayList<ButtonConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ButtonConfig _item;
        _item = new ButtonConfig();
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
        // markDeleted will always read false here, because the SQL already filters on markDeleted
        // = 0.
        _item.markDeleted = _tmp_3 != 0;
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.deviceId = _cursor.getLong(_cursorIndexOfMDeviceId);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMSceneId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfMSceneId);
        }
        _item.sceneId = _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTargetDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfMTargetDeviceId);
        }
        _item.targetDeviceId = _tmp_5;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMGroupId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfMGroupId);
        }
        _item.deviceGroupId = _tmp_6;
        _item.buttonIndex = _cursor.getInt(_cursorIndexOfMButtonIndex);
        _item.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfMType));
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMSettingFailed);
        _item.settingFailed = _tmp_7 != 0;
        // One new ButtonConfig is added per cursor row, in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and statement are released in finally, so an exception while mapping leaks
      // neither.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one button of one device. Unlike getById and getByDeviceId, this SQL has no
   * markDeleted filter, so a soft-deleted row can be returned. If several rows share the pair,
   * only the first cursor row is used, and without ORDER BY which one that is is not fixed.
   */
  public ButtonConfig getByDeviceAndButton(long deviceId, int buttonIndex) {
    final String _sql = "SELECT * FROM SwitchSetting WHERE deviceId = ? AND buttonIndex = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    // Two slots were reserved: position 1 takes deviceId and position 2 takes buttonIndex, in the
    // order the placeholders appear.
    _argIndex = 2;
    _statement.bindLong(_argIndex, buttonIndex);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfMDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfMSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfMTargetDeviceId = _cursor.getColumnIndexOrThrow("targetDeviceId");
      final int _cursorIndexOfMGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfMButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      final ButtonConfig _result;
      // Only the first row is mapped, and null is returned when the pair has no row.
      if(_cursor.moveToFirst()) {
        _result = new ButtonConfig();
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
        // Because this query keeps soft-deleted rows, callers should check markDeleted on the
        // result.
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.deviceId = _cursor.getLong(_cursorIndexOfMDeviceId);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMSceneId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfMSceneId);
        }
        _result.sceneId = _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTargetDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfMTargetDeviceId);
        }
        _result.targetDeviceId = _tmp_5;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMGroupId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfMGroupId);
        }
        _result.deviceGroupId = _tmp_6;
        _result.buttonIndex = _cursor.getInt(_cursorIndexOfMButtonIndex);
        _result.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfMType));
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMSettingFailed);
        _result.settingFailed = _tmp_7 != 0;
      } else {
        _result = null;
      }
      // The result is null or a single newly built object.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every non-deleted setting whose targetDeviceId equals the argument, or an empty list.
   * Rows with a NULL targetDeviceId never match an = comparison, so settings without a target are
   * never returned.
   */
  public List<ButtonConfig> getByTargetDeviceId(long targetDeviceId) {
    final String _sql = "SELECT * FROM SwitchSetting WHERE targetDeviceId = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound into the one slot that acquire reserved.
    _statement.bindLong(_argIndex,targetDeviceId);
    final Cursor _cursor = this.database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfMDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfMSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfMTargetDeviceId = _cursor.getColumnIndexOrThrow("targetDeviceId");
      final int _cursorIndexOfMGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfMButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
      final int _cursorIndexOfMType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
      // Sized from getCount, so no match gives an empty list rather than null.
      final List<ButtonConfig> _result = new ArrayList<ButtonConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ButtonConfig _item;
        _item = new ButtonConfig();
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
        _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _item.deviceId = _cursor.getLong(_cursorIndexOfMDeviceId);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMSceneId)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfMSceneId);
        }
        _item.sceneId = _tmp_4;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMTargetDeviceId)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfMTargetDeviceId);
        }
        // targetDeviceId is still checked for NULL, although the WHERE clause means every row
        // returned has one.
        _item.targetDeviceId = _tmp_5;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMGroupId)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfMGroupId);
        }
        _item.deviceGroupId = _tmp_6;
        _item.buttonIndex = _cursor.getInt(_cursorIndexOfMButtonIndex);
        _item.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfMType));
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfMSettingFailed);
        _item.settingFailed = _tmp_7 != 0;
        // Rows are added in the order the cursor returns them.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released on every exit, including exceptions
      // thrown while mapping.
      _cursor.close();
      _statement.release();
    }
  }
}
