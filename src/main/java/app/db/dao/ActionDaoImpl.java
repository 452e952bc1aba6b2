/*
 * Maps rows of the SQLite table Actions to and from Action objects through Room's adapters,
 * cursors and prepared statements. Writes (insert, update, delete and the bulk sync-state change)
 * each run inside a transaction on the shared RoomDatabase. Reads build each Action by pulling
 * every column by name from a cursor. Timestamps and sync states pass through DbValueConverters in
 * both directions. One read is wrapped in LiveData that re-queries whenever Room reports a change
 * to the Actions table.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.entity.Action;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.automation.dto.ActionAutomationEntity;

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
 * Each write method casts its TimestampedEntity argument straight to Action, so passing any other
 * subtype throws ClassCastException before a transaction begins.
 */
public final class ActionDaoImpl implements DeviceDao3 {
    /**
     * Database that every adapter, shared statement, query and transaction in this class runs
     * against; the constructor hands it to each adapter.
     */
    public final RoomDatabase __db;
    /**
     * Builds and binds the INSERT OR IGNORE statement used by insert; bind fills its eleven
     * placeholders from one Action.
     */
    public final EntityInsertionAdapter __insertionAdapterOfAction;
    /**
     * Deletes one Actions row matched only by the Action's serverId; no other field is read.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfAction;
    /**
     * Rewrites all eleven columns of the row whose id equals the Action's serverId.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfAction;
    /**
     * Reusable statement for the bulk change of syncState; acquire() and release(...) bracket each
     * use in updateSyncState.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateSyncStateQuery;
    /**
     * Reusable statement that removes every Actions row belonging to one automationId, including
     * rows already flagged markDeleted.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByAutomationQuery;

    /**
     * Only builds the adapters and shared statements; their SQL is not compiled until an adapter
     * or statement is first used.
     */
    public ActionDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAction = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The order of the column list fixes the bind indexes below: createdAt is 1, id is
                // 4, automationId is 7 and frequency is 11. If a row conflicts with a constraint,
                // OR IGNORE skips it without raising an error.
                return "INSERT OR IGNORE INTO `Actions`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`automationId`,`uuid`,`type`,`duration`,`frequency`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Placeholders are filled strictly in the column order of the INSERT, so adding a
                // column means changing both the SQL and these indexes.
                final Action value = (Action) item;
                // toTimestamp may return null; a null result is bound as SQL NULL rather than
                // unboxed, which would throw. The same pattern repeats for updatedAt and
                // serverUpdatedAt.
                final Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                final Long _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1);
                }
                final Long _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                // The SQL wraps this value in nullif(?, 0), so a serverId of 0 is stored as NULL
                // in id rather than as 0, while a serverId of 42 is stored as 42.
                statement.bindLong(4, value.serverId);
                // markDeleted is stored as 1 or 0; the readers below map any non-zero value back
                // to true.
                final int _tmp_3 = value.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                // The numeric code from fromSyncState is what queries compare against;
                // findBySyncState and updateSyncState convert their arguments the same way so the
                // values match.
                final long _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp_4);
                // The Action field ownerId is written to the column automationId, which
                // findByAutomationId and the join in findBySyncState filter on.
                statement.bindLong(7, value.ownerId);
                if (value.uuid == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.uuid);
                }
                // type is stored as its getValue() number; reads turn it back with
                // Action.ActionType.fromInt. A null type would throw here.
                statement.bindLong(9, value.type.getValue());
                statement.bindLong(10, value.duration);
                statement.bindLong(11, value.frequency);
            }
        };
        // Created and discarded.
        new AtomicBoolean(false);
        this.__deletionAdapterOfAction = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Matching on id alone means the delete affects at most one row when id is unique.
                return "DELETE FROM `Actions` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                final Action value = (Action) item;
                // serverId is the only bound value; an Action whose serverId is 0 matches no row
                // unless some row's id is 0.
                statement.bindLong(1, value.serverId);
            }
        };
        this.__updateAdapterOfAction = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Twelve placeholders: the first eleven repeat the insert's column order and the
                // twelfth selects the row. OR REPLACE means a conflict on a unique column removes
                // the conflicting row instead of failing.
                return "UPDATE OR REPLACE `Actions` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`automationId` = ?,`uuid` = ?,`type` = ?,`duration` = ?,`frequency` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                final Action value = (Action) item;
                final Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                final Long _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1);
                }
                final Long _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                // Both the new id (index 4) and the WHERE key (index 12) come from serverId, so
                // the id of the row never changes through this adapter.
                statement.bindLong(4, value.serverId);
                final int _tmp_3 = value.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                final long _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp_4);
                statement.bindLong(7, value.ownerId);
                if (value.uuid == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.uuid);
                }
                statement.bindLong(9, value.type.getValue());
                statement.bindLong(10, value.duration);
                statement.bindLong(11, value.frequency);
                // The row is located by the same serverId that was just written into id, so an
                // Action with serverId 7 updates the row whose id is 7.
                statement.bindLong(12, value.serverId);
            }
        };
        // Created and discarded.
        new AtomicBoolean(false);
        // Shared statement, reused on every call to deleteRange. It is handed back through release(...)
        // after each use.
        this.__preparedStmtOfUpdateSyncStateQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rewrites every row in one state to another; the first placeholder is the new
                // value and the second the old one.
                final String _query = "Update Actions set syncState = ? where syncState = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByAutomationQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on automationId alone, with no markDeleted condition.
                final String _query = "DELETE FROM Actions where Actions.automationId = ?";
                return _query;
            }
        };
    }

    /**
     * Moves every Action in state from to state to with one UPDATE. For from=A and to=B the
     * statement runs as syncState = code(B) where syncState = code(A); rows in any other state
     * stay as they are.
     */
    @Override
    public void updateSyncState(final SyncState from, final SyncState to) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncStateQuery.acquire();
        // beginTransaction() is called before the try block, so the finally block's endTransaction() is paired only with a beginTransaction()
        // call that actually happened.
        __db.beginTransaction();
        try {
            // The target state binds first because its placeholder sits in the SET clause before
            // the WHERE placeholder; swapping these two binds would turn the update around.
            int _argIndex = 1;
            final long _tmp = DbValueConverters.fromSyncState(to);
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            final long _tmp_1 = DbValueConverters.fromSyncState(from);
            _stmt.bindLong(_argIndex, _tmp_1);
            _stmt.executeUpdateDelete();
            // setTransactionSuccessful() is reached only when the statement ran without throwing. endTransaction() in the finally
            // block runs on both paths.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement goes back to the shared holder only after the transaction has ended,
            // on both the normal and the exception path.
            __preparedStmtOfUpdateSyncStateQuery.release(_stmt);
        }
    }

    /**
     * Deletes the row whose id equals the action's serverId; if no row matches, nothing changes
     * and no error is raised.
     */
    @Override
    public void delete(final TimestampedEntity entity) {
        final Action action = (Action) entity;
        // A failure inside handle skips setTransactionSuccessful, so endTransaction rolls the
        // delete back.
        __db.beginTransaction();
        try {
            __deletionAdapterOfAction.handle(action);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the whole row keyed by the action's serverId; if no row has that id, the table
     * stays as it was.
     */
    @Override
    public void update(final TimestampedEntity entity) {
        final Action action = (Action) entity;
        __db.beginTransaction();
        try {
            // Every column is written, so fields left unset on the Action replace what the row
            // held.
            __updateAdapterOfAction.handle(action);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * entity must be an Action. The value from insertAndReturnId(action) is returned only after setTransactionSuccessful() has been
     * called.
     */
    @Override
    public long insert(final TimestampedEntity entity) {
        // Returns the rowid reported for the INSERT OR IGNORE; when the row is ignored because of
        // a conflict, Android's executeInsert reports -1.
        final Action action = (Action) entity;
        __db.beginTransaction();
        try {
            // The id is read inside the transaction; the return in the try still runs the finally
            // block, so endTransaction runs before the caller gets the value.
            long _result = __insertionAdapterOfAction.insertAndReturnId(action);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the single live Action whose id equals the argument, or null when no row matches or
     * the row is flagged markDeleted.
     */
    public Action findById(final long id) {
        // The markDeleted = 0 condition hides soft-deleted rows, so findById(5) returns null for a
        // row with id 5 and markDeleted 1.
        final String _sql = "select * from Actions where Actions.id = ? and Actions.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The query runs outside any transaction started here; the cursor and the pooled statement
        // are both released in finally, even if reading a column throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
            final Action _result;
            // Only the first row is read; with no row, null is returned rather than an empty
            // Action.
            if (_cursor.moveToFirst()) {
                _result = new Action();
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
                // The id column fills serverId and, below, automationId fills ownerId, mirroring
                // the mapping used when writing.
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _result.markDeleted = _tmp_3 != 0;
                // The stored integer is turned back into a SyncState by the converter that matches
                // fromSyncState on the write side.
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.ownerId = _cursor.getLong(_cursorIndexOfOwnerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.type = Action.ActionType.fromInt(_cursor.getInt(_cursorIndexOfType));
                _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                _result.frequency = _cursor.getInt(_cursorIndexOfFrequency);
            } else {
                // The null result still passes through finally, so the cursor closes and the
                // statement returns to the pool.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one live Action by uuid without regard to letter case; returns null on no match.
     */
    public Action findByUuid(final String uuid) {
        // upper() on both sides makes the match case-insensitive: an argument "ab-12" finds a
        // stored "AB-12". Soft-deleted rows are excluded.
        final String _sql = "SELECT * FROM Actions where upper(uuid) = upper(?) and Actions.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as NULL; upper(NULL) = anything is never true in SQL, so a null
        // uuid always yields null.
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
            final Action _result;
            if (_cursor.moveToFirst()) {
                _result = new Action();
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
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.ownerId = _cursor.getLong(_cursorIndexOfOwnerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.type = Action.ActionType.fromInt(_cursor.getInt(_cursorIndexOfType));
                _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                _result.frequency = _cursor.getInt(_cursorIndexOfFrequency);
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
     * Returns every live Action whose automationId equals ownerId, in the order SQLite yields
     * them; with no match the list is empty, never null.
     */
    public List<Action> findByAutomationId(final long ownerId) {
        final String _sql = "select * from Actions where Actions.automationId = ? and Actions.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
            // The list is sized from the cursor's row count up front, so it does not grow while
            // rows are added.
            final List<Action> _result = new ArrayList<Action>(_cursor.getCount());
            // moveToNext starts before the first row, so each row, including the first, is visited
            // exactly once.
            while (_cursor.moveToNext()) {
                final Action _item;
                _item = new Action();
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
                _item.ownerId = _cursor.getLong(_cursorIndexOfOwnerId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.type = Action.ActionType.fromInt(_cursor.getInt(_cursorIndexOfType));
                _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                _item.frequency = _cursor.getInt(_cursorIndexOfFrequency);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same filter as findByAutomationId. The query statement is built once and reused each time
     * compute() runs.
     */
    public LiveData<List<Action>> observeByAutomationId(final long ownerId) {
        // Same filter as findByAutomationId, but the statement is acquired once here and kept for
        // the life of the LiveData, not released per query.
        final String _sql = "select * from Actions where Actions.automationId = ? and Actions.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, ownerId);
        // The computation runs on Room's query executor, so compute() does not run on the caller's
        // thread.
        return new ComputableLiveData(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<Action> compute() {
                // The observer on "Actions" is created and registered with __db.getInvalidationTracker() only on the
                // first run. Later runs reuse it, so repeated runs do not stack up registrations.
                if (_observer == null) {
                    // Room's InvalidationTracker notifies registered observers when the named
                    // table changes; the observer is built with this ComputableLiveData and the
                    // table name "Actions".
                    _observer = new TableObserver(this, "Actions");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                // Only the cursor is closed after each run. The statement is kept because compute() runs
                // it again later.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("automationId");
                    final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
                    // Each run builds a fresh list, so a list already handed to observers is not
                    // changed when a later run reads new rows.
                    final List<Action> _result = new ArrayList<Action>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Action _item;
                        _item = new Action();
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
                        _item.ownerId = _cursor.getLong(_cursorIndexOfOwnerId);
                        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                        _item.type = Action.ActionType.fromInt(_cursor.getInt(_cursorIndexOfType));
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.frequency = _cursor.getInt(_cursorIndexOfFrequency);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor in finally keeps each run from leaking a cursor even if
                    // mapping a row throws.
                    _cursor.close();
                }
            }

            // The statement is released here and not in compute() because compute() may run many times over
            // the life of this object.
            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the Action with the largest serverUpdatedAt, or null when the table is empty. Unlike
     * the other single-row reads, it does not filter on markDeleted.
     */
    public Action findLatestByServerUpdatedAt() {
        // SQLite sorts NULL below any number, so with DESC a row whose serverUpdatedAt is NULL
        // comes first only when every row's value is NULL. For values 100, NULL and 250 the row
        // with 250 is returned.
        final String _sql = "SELECT * From Actions order by serverUpdatedAt desc limit 1";
        // The count 0 matches the query's lack of placeholders, so nothing is bound before running
        // it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
            final Action _result;
            // limit 1 leaves at most one row, so moveToFirst either lands on the newest row or
            // reports an empty table.
            if (_cursor.moveToFirst()) {
                _result = new Action();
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
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.ownerId = _cursor.getLong(_cursorIndexOfOwnerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.type = Action.ActionType.fromInt(_cursor.getInt(_cursorIndexOfType));
                _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                _result.frequency = _cursor.getInt(_cursorIndexOfFrequency);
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
     * Returns every Action in the given sync state together with the uuid of its automation; there
     * is no markDeleted filter, so soft-deleted rows are included.
     */
    @Override
    public List<ActionAutomationEntity> findBySyncState(final SyncState state) {
        // The inner join drops any Action whose automationId has no matching Automation row. Only
        // Automation.uuid is taken from that table, under the alias automationUuid, so the names
        // id and uuid below still refer to the Actions columns.
        final String _sql = "SELECT Actions.*, Automation.uuid as automationUuid FROM Actions inner join Automation on Automation.id = Actions.automationId where Actions.syncState = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp = DbValueConverters.fromSyncState(state);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfOwnerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            final int _cursorIndexOfFrequency = _cursor.getColumnIndexOrThrow("frequency");
            // The aliased column must exist in the result; getColumnIndexOrThrow throws if the
            // select list ever stops producing automationUuid.
            final int _cursorIndexOfAutomationUuid = _cursor.getColumnIndexOrThrow("automationUuid");
            final List<ActionAutomationEntity> _result = new ArrayList<ActionAutomationEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ActionAutomationEntity _item;
                _item = new ActionAutomationEntity();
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
                _item.markDeleted = _tmp_4 != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.ownerId = _cursor.getLong(_cursorIndexOfOwnerId);
                // This uuid is the Action's own, from Actions.*, not the automation's.
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.type = Action.ActionType.fromInt(_cursor.getInt(_cursorIndexOfType));
                _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                _item.frequency = _cursor.getInt(_cursorIndexOfFrequency);
                // The joined automation's uuid is stored apart from the Action's own uuid, so both
                // identifiers travel together in each result item.
                _item.automationUuid = _cursor.getString(_cursorIndexOfAutomationUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
