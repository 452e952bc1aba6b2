/*
 * Stores and reads ActionScene rows through Room. The constructor builds one insert adapter, one
 * update adapter and one delete adapter, plus two shared statements, all on the same RoomDatabase.
 * The write methods run these inside a transaction. Writes arrive typed as TimestampedEntity and
 * are cast to ActionScene. Each read builds a RoomSQLiteQuery, maps every cursor row field by
 * field through DbValueConverters, and then closes the cursor and releases the query in a finally
 * block. findBySyncState joins three more tables and returns GroupSlotActionEntity rows instead of
 * plain ActionScene objects.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ActionScene;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.GroupSlotActionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ActionSceneDaoImpl implements DeviceRowSource {
  /**
   * Every adapter and statement below is built on this database, and every transaction and query
   * in the class runs on it.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter deletionAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Moves all rows in one sync state to another with a single UPDATE. Used by updateSyncState.
   */
  public final SharedSQLiteStatement updateSyncStateStatement;

  /**
   * Deletes every ActionScene row for one action id. Its WHERE clause has no markDeleted test, so
   * rows already flagged markDeleted are removed too.
   */
  public final SharedSQLiteStatement deleteByActionStatement;

  public ActionSceneDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a conflicting insert into a no-op instead of an error. nullif(?, 0)
        // binds a serverId of 0 as NULL for the id column, so such an entity is written without an
        // explicit id; any other serverId is stored as given.
        return "INSERT OR IGNORE INTO `ActionScene`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`actionId`,`sceneId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Object item) {
        // Parameter indexes follow the column list: 1 to 3 are the timestamps, 4 is id, 5
        // markDeleted, 6 syncState, 7 actionId and 8 sceneId. A timestamp the converter turns into
        // null is bound as SQL NULL. markDeleted is stored as 1 or 0, so true binds 1.
        final ActionScene value = (ActionScene) item;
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
        stmt.bindLong(7, value.actionId);
        stmt.bindLong(8, value.sceneId);
      }
    };
    new AtomicBoolean(false);
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // The row is matched on id alone, so only serverId is bound and every other field of the
        // entity is ignored.
        return "DELETE FROM `ActionScene` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Object item) {
        stmt.bindLong(1, ((ActionScene) item).serverId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // The row is found by its current id in parameter 9, and every column, id included, is
        // rewritten. With OR REPLACE, a uniqueness conflict with another row deletes that other
        // row rather than failing the update.
        return "UPDATE OR REPLACE `ActionScene` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`actionId` = ?,`sceneId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Object item) {
        final ActionScene value = (ActionScene) item;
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
        stmt.bindLong(7, value.actionId);
        stmt.bindLong(8, value.sceneId);
        // The WHERE key is serverId again. It equals parameter 4, so the id column keeps its
        // value.
        stmt.bindLong(9, value.serverId);
      }
    };
    new AtomicBoolean(false);
    this.updateSyncStateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder takes the new state and the second takes the state being matched.
        final String _query = "Update ActionScene set syncState = ? where syncState = ?";
        return _query;
      }
    };
    this.deleteByActionStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActionScene where ActionScene.actionId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TimestampedEntity item) {
    // Any entity that is not an ActionScene throws ClassCastException here, before the transaction
    // begins.
    final ActionScene _object = (ActionScene)item;
    database.beginTransaction();
    try {
      long _result;
      // Returns the row id of the inserted row. When OR IGNORE skips the insert, the call yields
      // -1 instead of throwing.
      _result = insertionAdapter.insertAndReturnId(_object);
      // This line is reached only if the insert did not throw. Otherwise endTransaction in the
      // finally block ends the transaction without committing it.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final TimestampedEntity item) {
    final ActionScene _object = (ActionScene)item;
    database.beginTransaction();
    try {
      // The affected-row count that handle returns is dropped. An entity whose id matches no row
      // changes nothing and raises no error.
      updateAdapter.handle(_object);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final TimestampedEntity item) {
    final ActionScene _object = (ActionScene)item;
    database.beginTransaction();
    try {
      // Deleting an entity whose serverId matches no row is a silent no-op.
      deletionAdapter.handle(_object);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateSyncState(final SyncableEntity.SyncState from, final SyncableEntity.SyncState to) {
    // The statement is acquired before beginTransaction, so the finally block can release it on
    // every path.
    final SupportSQLiteStatement _stmt = updateSyncStateStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // to fills the SET placeholder and from fills the WHERE placeholder. For example, from A and
      // to B turns every row in state A into state B. When from equals to, rows match but stay
      // unchanged.
      final long _tmp = DbValueConverters.fromSyncState(to);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      final long _tmp_1 = DbValueConverters.fromSyncState(from);
      _stmt.bindLong(_argIndex, _tmp_1);
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The shared statement is handed back with release() only after endTransaction(), and this happens on both the
      // success and the failure path.
      updateSyncStateStatement.release(_stmt);
    }
  }

  @Override
  public List<GroupSlotActionEntity> findBySyncState(final SyncableEntity.SyncState syncState) {
    // Rows are filtered on the owning Actions row's syncState, not on ActionScene.syncState. The
    // inner join drops ActionScene rows whose actionId has no Actions row. The left joins keep
    // rows that have no Scene or no group, and for those groupUuid is null.
    final String _sql = "SELECT ActionScene.*, Actions.uuid as actionUuid, SGGroup.uuid as groupUuid, Scene.slot as slot FROM ActionScene inner join Actions on Actions.id = ActionScene.actionId left join Scene on Scene.id = ActionScene.sceneId left join SGGroup on SGGroup.id = Scene.groupId where Actions.syncState = ?";
    // Takes one bind argument. The query object comes from Room's pool and is returned to it in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final long _tmp = DbValueConverters.fromSyncState(syncState);
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      // The id column fills serverId. getColumnIndexOrThrow throws IllegalArgumentException if the
      // result lacks any named column.
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final int _cursorIndexOfActionUuid = _cursor.getColumnIndexOrThrow("actionUuid");
      final int _cursorIndexOfGroupUuid = _cursor.getColumnIndexOrThrow("groupUuid");
      final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
      // The list is sized to the row count. No matching rows gives an empty list, never null.
      final List<GroupSlotActionEntity> _result = new ArrayList<GroupSlotActionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupSlotActionEntity _item;
        _item = new GroupSlotActionEntity();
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
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
        _item.syncState = DbValueConverters.toSyncState(_tmp_2);
        _item.actionId = _cursor.getLong(_cursorIndexOfActionId);
        _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
        // actionUuid, groupUuid and slot exist only on GroupSlotActionEntity and are read from the
        // aliased join columns.
        _item.actionUuid = _cursor.getString(_cursorIndexOfActionUuid);
        _item.groupUuid = _cursor.getString(_cursorIndexOfGroupUuid);
        _item.slot = _cursor.getInt(_cursorIndexOfSlot);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public List<ActionScene> getByActionId(final long actionId) {
    // Rows flagged markDeleted are excluded, so an action whose rows are all flagged yields an
    // empty list.
    final String _sql = "select * from ActionScene where ActionScene.actionId = ? and ActionScene.markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, actionId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final List<ActionScene> _result = new ArrayList<ActionScene>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActionScene _item;
        _item = new ActionScene();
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
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
        _item.syncState = DbValueConverters.toSyncState(_tmp_1);
        _item.actionId = _cursor.getLong(_cursorIndexOfActionId);
        _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public ActionScene getLatest() {
    // Picks the row with the largest serverUpdatedAt, markDeleted rows included. SQLite sorts NULL
    // as the lowest value, so under desc a row with a NULL serverUpdatedAt is chosen only when no
    // row has a value.
    final String _sql = "SELECT * From ActionScene order by serverUpdatedAt desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
      final ActionScene _result;
      if (_cursor.moveToFirst()) {
        _result = new ActionScene();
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
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
        _result.syncState = DbValueConverters.toSyncState(_tmp_1);
        _result.actionId = _cursor.getLong(_cursorIndexOfActionId);
        _result.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
      } else {
        // An empty table gives null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
