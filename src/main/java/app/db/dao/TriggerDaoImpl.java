/*
 * Stores, reads and watches rows of the SQLite table Triggers through Room, converting between the
 * columns and Trigger or AutomationDto objects. Writes go through insert, update and delete
 * adapters and a shared sync-state statement, all built once in the constructor, and each write
 * runs in a transaction on the shared RoomDatabase. Reads acquire a RoomSQLiteQuery per call, bind
 * arguments, walk the cursor column by column with the reverse of the writers' conversions, then
 * close the cursor and release the query. observeActiveByAutomationId instead keeps one bound
 * query alive for a LiveData and re-runs it whenever the Triggers table is reported as changed.
 * Values pass through DbValueConverters and DateTimeConverter in both directions, so a change to
 * how a column is written must be mirrored in every reader.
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

import app.automation.dto.AutomationDto;
import app.db.convert.DateTimeConverter;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.db.entity.Trigger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The interface types the entity parameter of insert, update and delete as TimestampedEntity, but
 * each of those writes casts it to Trigger, so only Trigger instances may be passed.
 */
public final class TriggerDaoImpl implements ThermostatTimerSetSyncDao {
    /**
     * Database that every adapter and statement is bound to; all transactions and queries in this
     * class run on it.
     */
    public final RoomDatabase __db;

    /**
     * Writes one Trigger with INSERT OR IGNORE; it is built once and reused by every insert call.
     */
    public final EntityInsertionAdapter<Trigger> __insertionAdapterOfTrigger;

    /**
     * Deletes one row by its id column, taking the key from Trigger.serverId.
     */
    public final EntityDeletionOrUpdateAdapter<Trigger> __deletionAdapterOfTrigger;

    /**
     * Rewrites every column of one row, located by id = Trigger.serverId.
     */
    public final EntityDeletionOrUpdateAdapter<Trigger> __updateAdapterOfTrigger;

    /**
     * Compiled statement for updateSyncState. Because one instance is shared, each acquire must be
     * paired with a release.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

    /**
     * Reusable statement with one parameter that removes rows by automationId.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByAutomationId;

    /**
     * Only builds the adapters and statements. Room compiles their SQL on first use, so
     * constructing this DAO does not touch the database.
     */
    public TriggerDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTrigger = new EntityInsertionAdapter<Trigger>(__db) {
            @Override
            public String createQuery() {
                // The order of the column list fixes the bind indexes used below, from 1 for
                // createdAt to 14 for startSunrise. nullif(?, 0) turns a serverId of 0 into NULL
                // for id, and any other value is written as is. With OR IGNORE, a row that breaks
                // a constraint is skipped without error, and insertAndReturnId then reports -1.
                return "INSERT OR IGNORE INTO `Triggers`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`automationId`,`uuid`,`type`,`weekday`,`startTime`,`startMin`,`startAfter`,`startSunrise`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            // Each bind call must use the position of its column in the list above. If a column is
            // moved in the SQL without renumbering the calls here, values land in the wrong
            // columns.
            @Override
            public void bind(SupportSQLiteStatement stmt, Trigger value) {
                // The converter may return null, which is stored as SQL NULL; updatedAt and
                // serverUpdatedAt get the same null check.
                Long _tmpCreatedAt = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmpCreatedAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, _tmpCreatedAt);
                }
                Long _tmpUpdatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmpUpdatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmpUpdatedAt);
                }
                Long _tmpServerUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmpServerUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmpServerUpdatedAt);
                }
                // Index 4 feeds nullif, so a serverId of 0 is stored as NULL, while a serverId of
                // 42 is stored as 42.
                stmt.bindLong(4, value.serverId);
                // Booleans are stored as 1 or 0; the readers below map any nonzero value back to
                // true.
                final int _tmp = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp);
                // The sync state is stored as the long that DbValueConverters.fromSyncState
                // returns. Readers decode it with toSyncState, so the two must stay inverse to
                // each other.
                final long _tmp_1 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_1);
                // The triggerId field fills the automationId column, and the readers put
                // automationId back into triggerId.
                stmt.bindLong(7, value.triggerId);
                if (value.uuid == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.uuid);
                }
                // type is dereferenced here, so a Trigger with a null type makes bind throw before
                // the row is written. weekday is a primitive and has no null case.
                stmt.bindLong(9, value.type.getValue());
                stmt.bindLong(10, value.weekday);
                // startTime is stored as the text that DateTimeConverter.formatDateTime produces,
                // and a null result becomes SQL NULL. Readers parse it back with parseDateTime.
                final String _tmp_2 = DateTimeConverter.formatDateTime(value.startTime);
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_2);
                }
                // startMin is nullable, and null is stored as NULL rather than 0. Readers restore
                // it to null through isNull.
                if (value.startMin == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.startMin);
                }
                final int _tmp_3 = value.startAfter ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final int _tmp_4 = value.startSunrise ? 1 : 0;
                stmt.bindLong(14, _tmp_4);
            }
        };
        // Lock flag that is created but never kept.
        new AtomicBoolean(false);
        // Only the id column identifies the row, so every other field of the passed Trigger is
        // ignored on delete.
        this.__deletionAdapterOfTrigger = new EntityDeletionOrUpdateAdapter<Trigger>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Triggers` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trigger value) {
                // serverId is bound as is, with no nullif, so a Trigger whose serverId is 0 only
                // matches a row whose id is literally 0.
                stmt.bindLong(1, value.serverId);
            }
        };
        // Used by update. It binds indexes 1 to 14 the same way the insert adapter does, plus the
        // key at index 15.
        this.__updateAdapterOfTrigger = new EntityDeletionOrUpdateAdapter<Trigger>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values collide with another row on a uniqueness
                // constraint, SQLite deletes that other row and then applies this update.
                // Parameter 4 sets id and parameter 15 selects by id; both receive serverId, so
                // this statement never changes a row's id.
                return "UPDATE OR REPLACE `Triggers` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`automationId` = ?,`uuid` = ?,`type` = ?,`weekday` = ?,`startTime` = ?,`startMin` = ?,`startAfter` = ?,`startSunrise` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trigger value) {
                Long _tmpCreatedAt = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmpCreatedAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, _tmpCreatedAt);
                }
                Long _tmpUpdatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmpUpdatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmpUpdatedAt);
                }
                Long _tmpServerUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmpServerUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmpServerUpdatedAt);
                }
                // Unlike the insert there is no nullif here, so a serverId of 0 writes 0 into id.
                stmt.bindLong(4, value.serverId);
                final int _tmp = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final long _tmp_1 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_1);
                stmt.bindLong(7, value.triggerId);
                if (value.uuid == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.uuid);
                }
                stmt.bindLong(9, value.type.getValue());
                stmt.bindLong(10, value.weekday);
                final String _tmp_2 = DateTimeConverter.formatDateTime(value.startTime);
                if (_tmp_2 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp_2);
                }
                if (value.startMin == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.startMin);
                }
                final int _tmp_3 = value.startAfter ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final int _tmp_4 = value.startSunrise ? 1 : 0;
                stmt.bindLong(14, _tmp_4);
                // This is the WHERE key. It has the same value as index 4, which is what keeps the
                // id unchanged.
                stmt.bindLong(15, value.serverId);
            }
        };
        // Lock flag that is created but never kept.
        new AtomicBoolean(false);
        // Takes two SyncState codes: the first ? is the value written, and the second selects
        // which rows change.
        this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Update Triggers set syncState = ? where syncState = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByAutomationId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches every row with the bound automationId, whether or not markDeleted is
                // set.
                final String _query = "DELETE FROM Triggers where Triggers.automationId = ?";
                return _query;
            }
        };
    }

    /**
     * Runs the insert in a transaction, which joins the caller's transaction if one is already
     * open on __db. Returns the new rowid, or -1 when OR IGNORE skipped the row.
     */
    @Override
    public long insert(final TimestampedEntity entity) {
        __db.beginTransaction();
        try {
            // The cast throws ClassCastException for any TimestampedEntity that is not a Trigger,
            // before anything is written. The finally still ends the transaction, which then rolls
            // back because it was not marked successful.
            final long _result = __insertionAdapterOfTrigger.insertAndReturnId((Trigger)entity);
            // setTransactionSuccessful() is reached only when the write did not throw, and endTransaction() runs in the finally on
            // every path. Keep setTransactionSuccessful() inside the try after the write, and endTransaction() in the finally.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inside a transaction, removes the row whose id equals the entity's serverId. If no row
     * matches, nothing changes and no error is raised.
     */
    @Override
    public void delete(final TimestampedEntity entity) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted. That number is dropped, so callers cannot
            // tell whether a row existed.
            __deletionAdapterOfTrigger.handle((Trigger)entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites the row whose id equals serverId with every field of the entity. If no such row
     * exists, nothing is written, since UPDATE never inserts.
     */
    @Override
    public void update(final TimestampedEntity entity) {
        __db.beginTransaction();
        try {
            // As in delete, the count of affected rows is discarded.
            __updateAdapterOfTrigger.handle((Trigger)entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Moves rows in bulk from one sync state to another, in a single statement and transaction.
     * Going by the bindings below, rows currently in stateToMakeAvailable are set to
     * stateToBeDeleted. For example, with stateToMakeAvailable = A and stateToBeDeleted = B, the
     * SQL that runs is set syncState = code(B) where syncState = code(A). Passing the same state
     * twice leaves the data as it was.
     */
    @Override
    public void updateSyncState(final SyncableEntity.SyncState stateToMakeAvailable,
            final SyncableEntity.SyncState stateToBeDeleted) {
        // Acquired before the transaction starts so that the finally can always release it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Index 1 is the SET value, so stateToBeDeleted is the state that gets written.
            final long _tmp = DbValueConverters.fromSyncState(stateToBeDeleted);
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            final long _tmp_1 = DbValueConverters.fromSyncState(stateToMakeAvailable);
            // Index 2 is the WHERE filter, so only rows whose current code equals
            // stateToMakeAvailable are touched.
            _stmt.bindLong(_argIndex, _tmp_1);
            // Returns the count of changed rows, which this method does not pass on; zero matches
            // is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The shared statement is handed back after endTransaction() on every path, including when binding
            // or execution throws.
            __preparedStmtOfUpdateSyncState.release(_stmt);
        }
    }

    /**
     * Lists the Triggers rows in one sync state as AutomationDto objects, each carrying the uuid
     * of its Automation. Runs on the calling thread without a transaction and returns an empty
     * list when nothing matches.
     */
    @Override
    public List<AutomationDto> findBySyncState(final SyncableEntity.SyncState state) {
        // The inner join drops any Triggers row whose automationId matches no Automation.id, so
        // this can return fewer rows than a plain filter on syncState would. Automation.uuid is
        // renamed automationUuid so it does not clash with Triggers.uuid in the cursor.
        final String _sql = "SELECT Triggers.*, Automation.uuid as automationUuid FROM Triggers inner join Automation on Automation.id = Triggers.automationId where Triggers.syncState = ?";
        // One bind argument. The query object comes from a pool sized by argument count, and
        // release in the finally returns it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp = DbValueConverters.fromSyncState(state);
        _statement.bindLong(_argIndex, _tmp);
        // The cursor and the pooled query are both given back in the finally, even when a column
        // lookup or a conversion throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a column, so the select list
            // must keep all of these names.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            // The automationId column is read into the triggerId field, mirroring how the writers
            // store triggerId.
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfStartMin = _cursor.getColumnIndexOrThrow("startMin");
            final int _cursorIndexOfStartAfter = _cursor.getColumnIndexOrThrow("startAfter");
            final int _cursorIndexOfStartSunrise = _cursor.getColumnIndexOrThrow("startSunrise");
            // This column exists only because of the alias in the query above; renaming the alias
            // there breaks this lookup.
            final int _cursorIndexOfAutomationUuid = _cursor.getColumnIndexOrThrow("automationUuid");
            // getCount only sizes the list up front; the loop decides what it contains.
            final List<AutomationDto> _result = new ArrayList<AutomationDto>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AutomationDto _item;
                _item = new AutomationDto();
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
                // Unlike the timestamps, id is read without an isNull check, so the code expects
                // it to hold a number.
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpMarkDeleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero code counts as true: 1 and 2 both give true, and 0 gives false.
                _tmpMarkDeleted = _tmp_1 != 0;
                _item.markDeleted = _tmpMarkDeleted;
                final SyncableEntity.SyncState _tmpSyncState;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSyncState);
                // Reverses the DbValueConverters.fromSyncState call that the writers use.
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_2);
                _item.syncState = _tmpSyncState;
                _item.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                final Trigger.TriggerType _tmpType;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfType);
                // Reverses type.getValue() from the writers. What an unknown code maps to is
                // decided by TriggerType.fromInt.
                _tmpType = Trigger.TriggerType.fromInt(_tmp_3);
                _item.type = _tmpType;
                _item.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfStartTime);
                // The startTime text goes back through DateTimeConverter.parseDateTime, the
                // counterpart of formatDateTime in the writers.
                _item.startTime = DateTimeConverter.parseDateTime(_tmp_4);
                final Integer _tmpStartMin;
                // The isNull check keeps a NULL startMin as null rather than reading it as 0.
                if (_cursor.isNull(_cursorIndexOfStartMin)) {
                    _tmpStartMin = null;
                } else {
                    _tmpStartMin = _cursor.getInt(_cursorIndexOfStartMin);
                }
                _item.startMin = _tmpStartMin;
                final boolean _tmpStartAfter;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStartAfter);
                _tmpStartAfter = _tmp_5 != 0;
                _item.startAfter = _tmpStartAfter;
                final boolean _tmpStartSunrise;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfStartSunrise);
                _tmpStartSunrise = _tmp_6 != 0;
                _item.startSunrise = _tmpStartSunrise;
                // Only this query fills automationUuid; the methods below that return Trigger have
                // no such column.
                _item.automationUuid = _cursor.getString(_cursorIndexOfAutomationUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on every path, including an empty result or a conversion that throws, so
            // neither the cursor nor the pooled query is left held.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with the largest serverUpdatedAt, or null when the table is empty. The query
     * has no markDeleted filter, so rows marked deleted are included.
     */
    public Trigger getLatest() {
        // SQLite orders NULL below every value, so in descending order rows with a NULL
        // serverUpdatedAt come last. Such a row is returned only if no row has a value. Ties
        // between equal timestamps are broken in no stated order.
        final String _sql = "SELECT * From Triggers order by serverUpdatedAt desc limit 1";
        // Zero bind arguments; release in the finally returns the query to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfStartMin = _cursor.getColumnIndexOrThrow("startMin");
            final int _cursorIndexOfStartAfter = _cursor.getColumnIndexOrThrow("startAfter");
            final int _cursorIndexOfStartSunrise = _cursor.getColumnIndexOrThrow("startSunrise");
            final Trigger _result;
            // Only the first row is read, and with LIMIT 1 there is at most one.
            if (_cursor.moveToFirst()) {
                _result = new Trigger();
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
                final SyncableEntity.SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                final Trigger.TriggerType _tmpType;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = Trigger.TriggerType.fromInt(_tmp_2);
                _result.type = _tmpType;
                _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfStartTime);
                _result.startTime = DateTimeConverter.parseDateTime(_tmp_3);
                if (_cursor.isNull(_cursorIndexOfStartMin)) {
                    _result.startMin = null;
                } else {
                    _result.startMin = _cursor.getInt(_cursorIndexOfStartMin);
                }
                final boolean _tmpStartAfter;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStartAfter);
                _tmpStartAfter = _tmp_4 != 0;
                _result.startAfter = _tmpStartAfter;
                final boolean _tmpStartSunrise;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStartSunrise);
                _tmpStartSunrise = _tmp_5 != 0;
                _result.startSunrise = _tmpStartSunrise;
            } else {
                // An empty result gives null rather than an exception, so callers must check for
                // null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds the row whose automationId equals the argument and whose markDeleted is 0. The
     * parameter named triggerId is the value bound to automationId. Returns null when no such row
     * exists.
     */
    public Trigger getActiveByAutomationId(final long triggerId) {
        // Rows with markDeleted = 1 are invisible to this query even though they are still in the
        // table.
        final String _sql = "select * from Triggers where Triggers.automationId = ? and Triggers.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, triggerId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfStartMin = _cursor.getColumnIndexOrThrow("startMin");
            final int _cursorIndexOfStartAfter = _cursor.getColumnIndexOrThrow("startAfter");
            final int _cursorIndexOfStartSunrise = _cursor.getColumnIndexOrThrow("startSunrise");
            final Trigger _result;
            // If several active rows share the automationId, only the first one the cursor yields
            // is returned. The query has no ORDER BY, so which row that is, is not fixed.
            if (_cursor.moveToFirst()) {
                _result = new Trigger();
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
                final SyncableEntity.SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                final Trigger.TriggerType _tmpType;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = Trigger.TriggerType.fromInt(_tmp_2);
                _result.type = _tmpType;
                _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfStartTime);
                _result.startTime = DateTimeConverter.parseDateTime(_tmp_3);
                if (_cursor.isNull(_cursorIndexOfStartMin)) {
                    _result.startMin = null;
                } else {
                    _result.startMin = _cursor.getInt(_cursorIndexOfStartMin);
                }
                final boolean _tmpStartAfter;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStartAfter);
                _tmpStartAfter = _tmp_4 != 0;
                _result.startAfter = _tmpStartAfter;
                final boolean _tmpStartSunrise;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStartSunrise);
                _tmpStartSunrise = _tmp_5 != 0;
                _result.startSunrise = _tmpStartSunrise;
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
     * Runs the same query as getActiveByAutomationId, but wraps it in a LiveData that re-runs it
     * whenever the Triggers table is invalidated. The value is null while no active row matches.
     */
    public LiveData<Trigger> observeActiveByAutomationId(final long triggerId) {
        final String _sql = "select * from Triggers where Triggers.automationId = ? and Triggers.markDeleted = 0";
        // Acquired and bound once here, then reused by every compute, which is why it cannot be
        // released after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, triggerId);
        // compute runs on __db.getQueryExecutor(), off the caller's thread. getLiveData returns
        // the LiveData that receives each result.
        return new ComputableLiveData<Trigger>(__db.getQueryExecutor()) {
            // Set on the first compute and then kept, so each LiveData adds one observer to the
            // tracker rather than one per run.
            public InvalidationTracker.Observer _observer;

            @Override
            public Trigger compute() {
                // The observer is registered lazily from compute, so no invalidation is tracked
                // until the LiveData first computes. It is built with this ComputableLiveData and
                // the table name Triggers.
                if (_observer == null) {
                    _observer = new ConditionTableObserver(this, "Triggers");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                // Each compute queries afresh with the same bound statement and maps only the
                // first row.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("automationId");
                    final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
                    final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
                    final int _cursorIndexOfStartMin = _cursor.getColumnIndexOrThrow("startMin");
                    final int _cursorIndexOfStartAfter = _cursor.getColumnIndexOrThrow("startAfter");
                    final int _cursorIndexOfStartSunrise = _cursor.getColumnIndexOrThrow("startSunrise");
                    final Trigger _result;
                    if (_cursor.moveToFirst()) {
                        _result = new Trigger();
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
                        final SyncableEntity.SyncState _tmpSyncState;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                        _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                        _result.syncState = _tmpSyncState;
                        _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                        final Trigger.TriggerType _tmpType;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfType);
                        _tmpType = Trigger.TriggerType.fromInt(_tmp_2);
                        _result.type = _tmpType;
                        _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfStartTime);
                        _result.startTime = DateTimeConverter.parseDateTime(_tmp_3);
                        if (_cursor.isNull(_cursorIndexOfStartMin)) {
                            _result.startMin = null;
                        } else {
                            _result.startMin = _cursor.getInt(_cursorIndexOfStartMin);
                        }
                        final boolean _tmpStartAfter;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfStartAfter);
                        _tmpStartAfter = _tmp_4 != 0;
                        _result.startAfter = _tmpStartAfter;
                        final boolean _tmpStartSunrise;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfStartSunrise);
                        _tmpStartSunrise = _tmp_5 != 0;
                        _result.startSunrise = _tmpStartSunrise;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run; the query stays held for later runs.
                    _cursor.close();
                }
            }

            // The bound query goes back to the pool only when the garbage collector finalizes this
            // object, because every compute needs it until then.
            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Looks up one active row by its id column, which holds the same value as Trigger.serverId.
     * Returns null if the id is absent or the row has markDeleted set.
     */
    public Trigger getActiveById(final long triggerId) {
        // The delete and update adapters also locate rows by id, so this finds the same row they
        // would change, but only while its markDeleted is 0.
        final String _sql = "select * from Triggers where Triggers.id = ? and Triggers.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, triggerId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfStartMin = _cursor.getColumnIndexOrThrow("startMin");
            final int _cursorIndexOfStartAfter = _cursor.getColumnIndexOrThrow("startAfter");
            final int _cursorIndexOfStartSunrise = _cursor.getColumnIndexOrThrow("startSunrise");
            final Trigger _result;
            if (_cursor.moveToFirst()) {
                _result = new Trigger();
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
                final SyncableEntity.SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                final Trigger.TriggerType _tmpType;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = Trigger.TriggerType.fromInt(_tmp_2);
                _result.type = _tmpType;
                _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfStartTime);
                _result.startTime = DateTimeConverter.parseDateTime(_tmp_3);
                if (_cursor.isNull(_cursorIndexOfStartMin)) {
                    _result.startMin = null;
                } else {
                    _result.startMin = _cursor.getInt(_cursorIndexOfStartMin);
                }
                final boolean _tmpStartAfter;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStartAfter);
                _tmpStartAfter = _tmp_4 != 0;
                _result.startAfter = _tmpStartAfter;
                final boolean _tmpStartSunrise;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStartSunrise);
                _tmpStartSunrise = _tmp_5 != 0;
                _result.startSunrise = _tmpStartSunrise;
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
     * Finds one active row by uuid regardless of letter case, and returns null when nothing
     * matches.
     */
    public Trigger getActiveByUuid(final String uuid) {
        // Applying upper to both sides makes the match case-insensitive. SQLite's built-in upper
        // changes only ASCII letters, so for example ab-12 and AB-12 match.
        final String _sql = "SELECT * FROM Triggers where upper(uuid) = upper(?) and Triggers.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null uuid is bound as NULL. Comparing anything with upper(NULL) gives NULL rather than
        // true, so the query returns no rows and the method returns null.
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
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("automationId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfStartMin = _cursor.getColumnIndexOrThrow("startMin");
            final int _cursorIndexOfStartAfter = _cursor.getColumnIndexOrThrow("startAfter");
            final int _cursorIndexOfStartSunrise = _cursor.getColumnIndexOrThrow("startSunrise");
            final Trigger _result;
            // As in the other single-row lookups, only the first match is mapped, and the query
            // has no ORDER BY to choose among duplicates.
            if (_cursor.moveToFirst()) {
                _result = new Trigger();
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
                final SyncableEntity.SyncState _tmpSyncState;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
                _tmpSyncState = DbValueConverters.toSyncState(_tmp_1);
                _result.syncState = _tmpSyncState;
                _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                final Trigger.TriggerType _tmpType;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfType);
                _tmpType = Trigger.TriggerType.fromInt(_tmp_2);
                _result.type = _tmpType;
                _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfStartTime);
                _result.startTime = DateTimeConverter.parseDateTime(_tmp_3);
                if (_cursor.isNull(_cursorIndexOfStartMin)) {
                    _result.startMin = null;
                } else {
                    _result.startMin = _cursor.getInt(_cursorIndexOfStartMin);
                }
                final boolean _tmpStartAfter;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfStartAfter);
                _tmpStartAfter = _tmp_4 != 0;
                _result.startAfter = _tmpStartAfter;
                final boolean _tmpStartSunrise;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfStartSunrise);
                _tmpStartSunrise = _tmp_5 != 0;
                _result.startSunrise = _tmpStartSunrise;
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
