/*
 * Stores Scene records in a Room database and reads them back, both as one-shot results and as
 * LiveData that re-runs its query. The constructor builds four prepared write helpers (insert,
 * delete, update and a bulk sync-state change), and all writes go through them inside a
 * transaction on the shared __db. Each read binds its arguments into a RoomSQLiteQuery, walks the
 * cursor, and copies every column into a Scene or GroupSectorLink field by field. Timestamps and
 * sync states pass through DbValueConverters in both directions. The sectorId and groupId columns
 * are written from, and read into, the deviceId and sceneId fields. The observable reads keep
 * their bound statement for the whole life of the LiveData and register a table observer on their
 * first run.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.entity.Scene;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.automation.dto.GroupSectorLink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every method works only through the fields set in the constructor, so the only shared state is
 * the database handle and the four prepared helpers. No method keeps results between calls; each
 * read starts from a fresh cursor.
 */
public final class SceneDaoImpl implements SceneDao {
    /**
     * The one database handle used for every transaction and query here. It also supplies the
     * query executor and the invalidation tracker that the LiveData-returning methods rely on.
     */
    public final RoomDatabase __db;

    /**
     * Used only by insert(). Its bind() must fill the placeholders in the exact order of the
     * column list in createQuery(), so adding a column means changing both the SQL text and the
     * bind order.
     */
    public final EntityInsertionAdapter __insertionAdapterOfScene;

    /**
     * Used only by delete(). It matches on the id column alone, so the other Scene fields have no
     * effect on which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfScene;

    /**
     * Used only by update(). It rewrites all thirteen columns of the row whose id equals the
     * entity's serverId.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfScene;

    /**
     * Holds the one sync-state UPDATE used by deleteRange. Each call takes its statement with acquire()
     * and hands it back with release().
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateStatement;

    /**
     * No SQL runs here; each helper only receives its statement text through createQuery() when
     * Room prepares it. The constructor must finish before any other method runs, because every
     * write reads these final fields.
     */
    public SceneDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScene = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Thirteen placeholders follow the thirteen listed columns. The fourth is wrapped
                // in nullif(?, 0), so a serverId of 0 reaches the id column as NULL, while any
                // other value is stored unchanged. With OR IGNORE, a row that hits a constraint
                // conflict is skipped instead of raising an error.
                return "INSERT OR IGNORE INTO `Scene`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorId`,`groupId`,`sceneNumber`,`slot`,`name`,`delay`,`enabled`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                // The cast means only Scene objects can be bound. The numbers passed to each bind
                // call are the placeholder positions in the INSERT above, counted from 1.
                final Scene value = (Scene) item;
                Long _tmp;
                // The three timestamp columns are nullable. When toTimestamp gives back null, the
                // placeholder is bound as SQL NULL rather than as 0, which would be a real
                // timestamp value.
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
                // Placeholder 4 feeds nullif. For example, serverId 0 is stored as NULL, and
                // serverId 42 is stored as 42.
                stmt.bindLong(4, value.serverId);
                final int _tmp_1;
                // Booleans are stored as integers 1 and 0. The readers below treat any nonzero
                // value as true.
                _tmp_1 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_1);
                final long _tmp_2;
                // The sync state is stored as the long code from DbValueConverters, the same
                // conversion the sync-state queries use for their arguments. This keeps stored
                // values and query arguments comparable.
                _tmp_2 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_2);
                // The entity's deviceId is written into the sectorId column (placeholder 7). The
                // sector-based queries below therefore match on this field.
                stmt.bindLong(7, value.deviceId);
                // A null sceneId is written as NULL into the groupId column. The queries below
                // that test groupId IS NULL then count the row as ungrouped.
                if (value.sceneId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.sceneId);
                }
                stmt.bindLong(9, value.sceneNumber);
                stmt.bindLong(10, value.slot);
                // A null name is stored as NULL. bindString is never called with null.
                if (value.name == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.name);
                }
                stmt.bindLong(12, value.delay);
                final int _tmp_3;
                _tmp_3 = value.enabled ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
            }
        };
        new AtomicBoolean(false);
        this.__deletionAdapterOfScene = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Only the primary key is bound. If no row has that id, the statement changes
                // nothing and no error is raised.
                return "DELETE FROM `Scene` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                // The serverId is bound directly, without the nullif step used on insert.
                stmt.bindLong(1, ((Scene) item).serverId);
            }
        };
        this.__updateAdapterOfScene = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 13 set the columns and placeholder 14 picks the row. With OR
                // REPLACE, SQLite deletes any other row that the new values collide with on a
                // uniqueness constraint, and the update then goes ahead.
                return "UPDATE OR REPLACE `Scene` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorId` = ?,`groupId` = ?,`sceneNumber` = ?,`slot` = ?,`name` = ?,`delay` = ?,`enabled` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object item) {
                // The bind order for placeholders 1 to 13 is the same as in the insertion adapter.
                // The one difference is that the id is bound directly here, with no nullif
                // wrapper.
                final Scene value = (Scene) item;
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
                // Placeholder 4 sets the id column to serverId. Because placeholder 14 uses the
                // same value, the matched row keeps its id.
                stmt.bindLong(4, value.serverId);
                final int _tmp_1;
                _tmp_1 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_1);
                final long _tmp_2;
                _tmp_2 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_2);
                stmt.bindLong(7, value.deviceId);
                if (value.sceneId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.sceneId);
                }
                stmt.bindLong(9, value.sceneNumber);
                stmt.bindLong(10, value.slot);
                if (value.name == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.name);
                }
                stmt.bindLong(12, value.delay);
                final int _tmp_3;
                _tmp_3 = value.enabled ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                // Placeholder 14 is the WHERE key. This adapter cannot change a row's id, because
                // the new id and the lookup id are always the same number.
                stmt.bindLong(14, value.serverId);
            }
        };
        new AtomicBoolean(false);
        // Holds the single UPDATE used by updateSyncState. The statement is borrowed with
        // acquire() and handed back with release() on each call.
        this.__preparedStmtOfUpdateSyncStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second is the state to match.
                // updateSyncState binds them in that order.
                final String _query = "Update Scene set syncState = ? where syncState = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the value from insertAndReturnId. On the Android statement API this is the new row
     * id, or -1 when no row was inserted, for example when OR IGNORE skipped a conflicting row.
     */
    @Override
    public long insert(final TimestampedEntity entity) {
        // The cast runs before beginTransaction(). An entity of another type therefore throws ClassCastException
        // before anything else is called.
        final Scene scene = (Scene) entity;
        __db.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only when insertAndReturnId() returns normally. endTransaction() runs in every case, including
            // when insertAndReturnId() throws.
            long _result = __insertionAdapterOfScene.insertAndReturnId(scene);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals the scene's serverId. The count that handle() returns is
     * discarded, so a call for a missing row completes silently.
     */
    @Override
    public void delete(final TimestampedEntity entity) {
        // The cast runs before the transaction begins. An entity of another type therefore throws
        // ClassCastException without touching the database.
        final Scene scene = (Scene) entity;
        __db.beginTransaction();
        try {
            // As in insertAndReturnId, setTransactionSuccessful() follows only a normal return from handle(), and endTransaction() always
            // runs.
            __deletionAdapterOfScene.handle(scene);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes every column of the scene over the row with the same id. The number of rows changed
     * is not reported, so updating a scene that has no row does nothing and raises no error.
     */
    @Override
    public void update(final TimestampedEntity entity) {
        final Scene scene = (Scene) entity;
        __db.beginTransaction();
        try {
            // handle() binds through the update adapter and runs it once.
            // setTransactionSuccessful() below is reached only if this returns normally, so a
            // failed update is rolled back by endTransaction().
            __updateAdapterOfScene.handle(scene);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Moves every scene whose sync state is `from` to the sync state `to`.
    @Override
    public void updateSyncState(final SyncState from, final SyncState to) {
        // The statement is taken before beginTransaction() and handed back with release() in the finally block, after
        // endTransaction(). It is therefore returned even if binding or executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStateStatement.acquire();
        // A single UPDATE changes every matching row. The transaction makes that change commit as
        // a whole or not at all.
        __db.beginTransaction();
        try {
            // The converted `to` state goes into placeholder 1 (SET) and `from` into placeholder 2
            // (WHERE). Swapping them would move rows in the opposite direction. For example,
            // from=A, to=B rewrites every A row to B. If from equals to, the matching rows are
            // rewritten with the same value.
            int _argIndex = 1;
            final long _tmp;
            _tmp = DbValueConverters.fromSyncState(to);
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            final long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(from);
            _stmt.bindLong(_argIndex, _tmp_1);
            // The number of rows changed is discarded. Zero matches is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSyncStateStatement.release(_stmt);
        }
    }

    /**
     * Returns every scene whose syncState equals `from`, including rows with markDeleted set. Each
     * result is a GroupSectorLink that also carries the uuid of the scene's group and sector.
     */
    @Override
    public List<GroupSectorLink> findBySyncState(final SyncState from) {
        // Both joins are LEFT joins, so a scene with no matching SGGroup or Sector row is still
        // returned, with a NULL groupUuid or sectorUuid. The uuid columns are aliased so they do
        // not clash with Scene's own column names.
        final String _sql = "SELECT Scene.*, SGGroup.uuid as groupUuid, Sector.uuid as sectorUuid FROM Scene left join SGGroup on SGGroup.id = Scene.groupId left join Sector on Sector.id = Scene.sectorId where Scene.syncState = ?";
        // The 1 is the number of placeholders in the SQL. It must match the bind calls below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp;
        _tmp = DbValueConverters.fromSyncState(from);
        _statement.bindLong(_argIndex, _tmp);
        // The query runs outside any transaction. It reads whatever has been committed at that
        // moment.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a name is not in the result, so renaming a column
            // without changing these strings fails here.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            // The sectorId column is read into deviceId and the groupId column into sceneId,
            // mirroring how the write adapters store them.
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfGroupUuid = _cursor.getColumnIndexOrThrow("groupUuid");
            final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            // The list is sized from the row count up front. An empty result gives an empty list,
            // never null.
            final List<GroupSectorLink> _result = new ArrayList<GroupSectorLink>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final GroupSectorLink _item;
                _item = new GroupSectorLink();
                final Long _tmpCreatedAt;
                // A NULL timestamp is kept as a null Long before conversion instead of being read
                // as 0.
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
                // id is read as a primitive long.
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpMarkDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero integer counts as true. For example, a stored 1 or 2 both give
                // markDeleted = true, and only 0 gives false.
                _tmpMarkDeleted = _tmp_1 != 0;
                _item.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
                // The stored integer code is turned back into a SyncState by the converter that
                // encoded it on write.
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_2);
                _item.syncState = _tmpSyncState;
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                // groupId is nullable, so it is checked before reading. A NULL stays a null
                // sceneId.
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.sceneId = _tmpSceneId;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_3 != 0;
                _item.enabled = _tmpEnabled;
                // getString returns null for a NULL column, so a scene with no joined group or
                // sector row gets a null uuid here.
                _item.groupUuid = _cursor.getString(_cursorIndexOfGroupUuid);
                _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the live (markDeleted = 0) scene with the given groupId and slot, or null when none
     * matches. The group and slot are fixed when this method is called; observing another slot
     * needs another call.
     */
    public LiveData<Scene> observeByGroupAndSlot(final long groupId, final int slot) {
        final String _sql = "SELECT * From Scene where groupId = ? and markDeleted = 0 and slot = ?";
        // Built once and reused by every run of compute(). It is released only in finalize, not after
        // each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The arguments are bound here once, not inside compute(). Every later run therefore
        // queries the same groupId and slot.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, groupId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, slot);
        // compute() runs on the database's query executor, not on the caller's thread.
        // getLiveData() hands out the result holder that receives each computed value.
        return new ComputableLiveData(__db.getQueryExecutor()) {
            // Holds the Scene-table observer registered on the first run. Between runs, this field
            // and the bound _statement are the only state kept.
            public InvalidationTracker.Observer _observer;

            @Override
            public Object compute() {
                // The observer is created on the first run only, with the table name "Scene", and
                // passed to __db.getInvalidationTracker().addObserver once. Later runs reuse it.
                if (_observer == null) {
                    _observer = new RoomObserver(this, "Scene");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                // A fresh cursor is opened on each run from the same bound statement.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
                    final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
                    final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
                    final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
                    final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
                    final Scene _result;
                    // Only the first row is read. If several live rows share the group and slot,
                    // which one appears depends on the database's row order, since the SQL has no
                    // ORDER BY.
                    if(_cursor.moveToFirst()) {
                        _result = new Scene();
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
                        final boolean _tmpMarkDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        _tmpMarkDeleted = _tmp != 0;
                        _result.markDeleted = _tmpMarkDeleted;
                        final SyncState _tmpSyncState;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                        _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                        _result.syncState = _tmpSyncState;
                        _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                        final Long _tmpSceneId;
                        if (_cursor.isNull(_cursorIndexOfSceneId)) {
                            _tmpSceneId = null;
                        } else {
                            _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                        }
                        _result.sceneId = _tmpSceneId;
                        _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                        _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.delay = _cursor.getInt(_cursorIndexOfDelay);
                        final boolean _tmpEnabled;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                        _tmpEnabled = _tmp_2 != 0;
                        _result.enabled = _tmpEnabled;
                    } else {
                        // No match gives a null value, so observers must handle null rather than
                        // expecting an empty Scene.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run. The statement stays bound for later runs.
                    _cursor.close();
                }
            }

            // The statement is handed back only when this object is finalized.
            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the live scenes of one group, sorted by ascending slot. Rows with markDeleted set
     * are left out, and no match gives an empty list.
     */
    public List<Scene> getByGroup(final long groupId) {
        // order by slot fixes the list order. Rows with equal slot values come back in no defined
        // order.
        final String _sql = "SELECT * From Scene where groupId = ? and markDeleted = 0 order by slot";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, groupId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Scene _item;
                _item = new Scene();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _item.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _item.syncState = _tmpSyncState;
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.sceneId = _tmpSceneId;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _item.enabled = _tmpEnabled;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the live scene in a sector at one slot that has no group (groupId IS NULL), or null
     * when none matches. The sector and slot are fixed by this call.
     */
    public LiveData<Scene> observeUngroupedBySectorAndSlot(final long sectorId, final int slot) {
        // IS NULL is needed here because groupId = NULL never matches in SQL.
        final String _sql = "SELECT * From Scene where sectorId = ? and groupId IS NULL and markDeleted = 0 and slot = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, slot);
        // As in observeByGroupAndSlot, the result is computed on the query executor and the bound
        // statement is reused on every run.
        return new ComputableLiveData(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Object compute() {
                // A null _observer marks the first run. Registration therefore happens once for
                // each returned LiveData, not once per query.
                if (_observer == null) {
                    _observer = new TableInvalidationObserver4(this, "Scene");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
                    final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
                    final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
                    final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
                    final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
                    final Scene _result;
                    // Only the first matching row becomes the emitted value. Any further rows are
                    // ignored.
                    if(_cursor.moveToFirst()) {
                        _result = new Scene();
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
                        final boolean _tmpMarkDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        _tmpMarkDeleted = _tmp != 0;
                        _result.markDeleted = _tmpMarkDeleted;
                        final SyncState _tmpSyncState;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                        _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                        _result.syncState = _tmpSyncState;
                        _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                        final Long _tmpSceneId;
                        if (_cursor.isNull(_cursorIndexOfSceneId)) {
                            _tmpSceneId = null;
                        } else {
                            _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                        }
                        _result.sceneId = _tmpSceneId;
                        _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                        _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.delay = _cursor.getInt(_cursorIndexOfDelay);
                        final boolean _tmpEnabled;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                        _tmpEnabled = _tmp_2 != 0;
                        _result.enabled = _tmpEnabled;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed here after every run. The statement is released only in
                    // finalize below.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Emits all live ungrouped scenes of a sector, sorted by slot. The list is rebuilt on each run
     * of compute() and is empty, not null, when none match.
     */
    public LiveData<List<Scene>> observeUngroupedBySector(final long sectorId) {
        // groupId is null selects ungrouped scenes, markDeleted = 0 drops deleted rows, and order
        // by slot sorts the list ascending.
        final String _sql = "SELECT * From Scene where sectorId = ? and groupId is null and markDeleted = 0 order by slot";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        return new ComputableLiveData(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Object compute() {
                // The observer is created and registered only on the first run of this LiveData.
                if (_observer == null) {
                    _observer = new TableInvalidationObserver(this, "Scene");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
                    final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
                    final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
                    final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
                    final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
                    // A new list is built on each run, so observers get a new list object instead
                    // of a changed one.
                    final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Scene _item;
                        _item = new Scene();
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
                        _item.serverId = _cursor.getLong(_cursorIndexOfId);
                        final boolean _tmpMarkDeleted;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        _tmpMarkDeleted = _tmp != 0;
                        _item.markDeleted = _tmpMarkDeleted;
                        final SyncState _tmpSyncState;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                        _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                        _item.syncState = _tmpSyncState;
                        _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                        final Long _tmpSceneId;
                        if (_cursor.isNull(_cursorIndexOfSceneId)) {
                            _tmpSceneId = null;
                        } else {
                            _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                        }
                        _item.sceneId = _tmpSceneId;
                        _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                        _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.delay = _cursor.getInt(_cursorIndexOfDelay);
                        final boolean _tmpEnabled;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                        _tmpEnabled = _tmp_2 != 0;
                        _item.enabled = _tmpEnabled;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound sectorId stays with the statement until it is released here.
            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Finds scene numbers that more than one live, enabled scene uses within the sector. Returns
     * one Scene per such number; a number used once does not appear.
     */
    public List<Scene> getDuplicateScenesBySector(final long sectorId) {
        // GROUP BY sceneNumber with HAVING count(*) > 1 keeps only repeated numbers. For example,
        // three enabled live scenes numbered 5, 5 and 7 give a single row, for number 5. For the
        // non-grouped columns, SQLite takes values from one row of each group. The extra count(*)
        // column is never read.
        final String _sql = "SELECT Scene.*, count(*) From Scene where sectorId = ? and markDeleted = 0 and enabled = 1 group by sceneNumber having count(*) > 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            // An empty list means no duplicates were found. It also results for a sector with no
            // scenes at all.
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Scene _item;
                _item = new Scene();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _item.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _item.syncState = _tmpSyncState;
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.sceneId = _tmpSceneId;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _item.enabled = _tmpEnabled;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the scene at a group's slot, or null. Unlike observeByGroupAndSlot, there is no
     * markDeleted filter, so a row marked deleted can be returned.
     */
    public Scene getByGroupAndSlot(final long gridId, final int slot) {
        final String _sql = "SELECT * From Scene where groupId = ? and slot = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The gridId parameter is bound to the groupId column.
        _statement.bindLong(_argIndex, gridId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, slot);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final Scene _result;
            // Only the first row is used if several match.
            if(_cursor.moveToFirst()) {
                _result = new Scene();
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
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _result.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.sceneId = _tmpSceneId;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _result.enabled = _tmpEnabled;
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
     * Counts the live, enabled scenes of a sector that belong to some group. Rows with a NULL
     * groupId are not counted.
     */
    public int countEnabledInGroupsBySector(final long sectorId) {
        final String _sql = "SELECT count(*) From Scene where markDeleted = 0 and enabled = 1 and groupId is not null and sectorId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // count(*) always yields exactly one row, so the 0 fallback runs only if the cursor is
            // empty. For example, two enabled live grouped scenes in the sector give 2.
            if(_cursor.moveToFirst()) {
                // Column 0 is the only column of the result, so it is read by position rather than
                // by name.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the same count as countEnabledInGroupsBySector on each run of compute(). count(*) is never
     * NULL, so null is emitted only if the cursor has no row.
     */
    public LiveData<Integer> observeCountEnabledInGroupsBySector(final long sectorId) {
        // The SQL text is the same as in countEnabledInGroupsBySector.
        final String _sql = "SELECT count(*) From Scene where markDeleted = 0 and enabled = 1 and groupId is not null and sectorId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        // The sectorId is bound once, so every recomputation counts the same sector.
        return new ComputableLiveData(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Object compute() {
                // The table observer is registered on the first compute() only, and kept in
                // _observer for later runs.
                if (_observer == null) {
                    _observer = new SceneDaoTableObserver(this, "Scene");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final Integer _result;
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // The value is boxed into an Integer so that the null check can pass a
                        // null through.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the scene with the greatest serverUpdatedAt, or null when the table is empty. Rows
     * marked deleted are included.
     */
    public Scene getLatestServerUpdated() {
        // In SQLite, NULL sorts below every value, so in descending order NULL timestamps come
        // last. A row with NULL serverUpdatedAt is returned only if every row has NULL there.
        final String _sql = "SELECT * From Scene order by serverUpdatedAt desc limit 1";
        // The 0 means the SQL has no placeholders, so nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final Scene _result;
            if(_cursor.moveToFirst()) {
                _result = new Scene();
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
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _result.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.sceneId = _tmpSceneId;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _result.enabled = _tmpEnabled;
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
     * Looks up a scene by primary key, including rows marked deleted, and returns null when no row
     * matches.
     */
    public Scene getById(final Long id) {
        final String _sql = "Select * from Scene where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as SQL NULL. Since id = NULL never matches, the method then returns
        // null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final Scene _result;
            // The id is the primary key, so at most one row is expected and only the first is
            // read.
            if(_cursor.moveToFirst()) {
                _result = new Scene();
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
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _result.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.sceneId = _tmpSceneId;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _result.enabled = _tmpEnabled;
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
     * Returns every scene in the sector with that scene number. Deleted and disabled rows are
     * included, and no match gives an empty list.
     */
    public List<Scene> getBySectorAndSceneNumber(final long sectorId, final int sceneNumber) {
        final String _sql = "SELECT * From Scene where sectorId = ? and sceneNumber = ?";
        // Two placeholders, sectorId first and sceneNumber second, matching the bind order below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, sceneNumber);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Scene _item;
                _item = new Scene();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _item.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _item.syncState = _tmpSyncState;
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.sceneId = _tmpSceneId;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _item.enabled = _tmpEnabled;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the ungrouped scene at a sector's slot, or null. Unlike
     * observeUngroupedBySectorAndSlot, rows marked deleted are not filtered out.
     */
    public Scene getUngroupedBySectorAndSlot(final long sectorId, final int slot) {
        final String _sql = "SELECT * From Scene where sectorId = ? and groupId IS NULL and slot = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, slot);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final Scene _result;
            // If several rows match, only the first one the cursor returns is used.
            if(_cursor.moveToFirst()) {
                _result = new Scene();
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
                final boolean _tmpMarkDeleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmpMarkDeleted = _tmp != 0;
                _result.markDeleted = _tmpMarkDeleted;
                final SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final Long _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.sceneId = _tmpSceneId;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.delay = _cursor.getInt(_cursorIndexOfDelay);
                final boolean _tmpEnabled;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp_2 != 0;
                _result.enabled = _tmpEnabled;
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
