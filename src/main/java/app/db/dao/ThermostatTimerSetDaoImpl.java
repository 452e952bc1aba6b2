/*
 * Stores ThermostatTimerSet2 entities in the ThermostatTimerSet table and reads them back through
 * a RoomDatabase. The constructor builds the insert, delete, update and bulk sync-state statements
 * once, all tied to that one database. Each write method wraps its statement in its own
 * transaction. Each read method builds a one-off query and maps cursor rows into new entities,
 * column by column with the same conversions. Entities arrive as TimestampedEntity and are cast to
 * ThermostatTimerSet2, so any other subtype fails with ClassCastException. The entity field
 * serverId is what gets written to, and matched against, the id column.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet2;
import app.db.entity.TimestampedEntity;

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
 * Holds no per-call state apart from the reusable statements, so all work goes through the one
 * RoomDatabase given to the constructor.
 */
public final class ThermostatTimerSetDaoImpl implements MemberDao {
    /**
     * Supplies the transactions and cursors for every method; each adapter below is bound to this
     * same instance.
     */
    public final RoomDatabase database;

    /**
     * Insert statement with ten placeholders in the column order of its createQuery; bind() must
     * fill them in exactly that order.
     */
    public final EntityInsertionAdapter insertAdapter;

    /**
     * Delete statement keyed only on the id column.
     */
    public final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Update statement that rewrites all ten columns of the row whose id equals the entity's
     * serverId.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reused bulk statement; each acquire() must be paired with a release(), as updateSyncState
     * does.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    /**
     * Only stores the database and builds the statement wrappers; no SQL is executed here.
     */
    public ThermostatTimerSetDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Object entity) {
                final ThermostatTimerSet2 value = (ThermostatTimerSet2) entity;
                // A null timestamp from the converter binds SQL NULL rather than a number, so on
                // read-back an absent value stays distinct from a stored 0.
                Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                _tmp = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                _tmp = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                // serverId fills the nullif(?, 0) slot: a serverId of 0 is written as NULL into
                // id, and any other value, say 42, is written as 42.
                statement.bindLong(4, value.serverId);
                // Booleans are stored as 1 or 0; the readers below turn any nonzero value back
                // into true.
                final int _tmp_1 = value.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                // Stored as a long here but read back with getInt, so the converter's codes must
                // fit in an int to round-trip.
                final long _tmp_2 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp_2);
                statement.bindLong(7, value.sectorId);
                // name and uuid may be null; bindString is reached only with a non-null value.
                if (value.name == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.name);
                }
                final int _tmp_3 = value.enabled ? 1 : 0;
                statement.bindLong(9, _tmp_3);
                if (value.uuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.uuid);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a conflicting insert into a silent no-op instead of an
                // exception, and insert() then returns -1 instead of a row id.
                return "INSERT OR IGNORE INTO `ThermostatTimerSet`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorId`,`name`,`enabled`,`uuid`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        // Allocated and discarded; has no effect.
        new AtomicBoolean(false);
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Object entity) {
                final ThermostatTimerSet2 value = (ThermostatTimerSet2) entity;
                // Only the key is bound, so the entity's other fields have no effect on which row
                // is removed.
                statement.bindLong(1, value.serverId);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ThermostatTimerSet` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final Object entity) {
                final ThermostatTimerSet2 value = (ThermostatTimerSet2) entity;
                // Same ten bindings as the insert, in the same order, so the SET columns line up
                // with parameters 1 to 10.
                Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                _tmp = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
                _tmp = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp);
                }
                // Sets id to the entity's own serverId, and parameter 11 binds that same value for
                // the WHERE, so this statement cannot move a row to a different id.
                statement.bindLong(4, value.serverId);
                final int _tmp_1 = value.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                final long _tmp_2 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp_2);
                statement.bindLong(7, value.sectorId);
                if (value.name == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.name);
                }
                final int _tmp_3 = value.enabled ? 1 : 0;
                statement.bindLong(9, _tmp_3);
                if (value.uuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.uuid);
                }
                // Must come after the ten SET values, because the WHERE placeholder is the last
                // one in the SQL.
                statement.bindLong(11, value.serverId);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a unique-constraint clash during the update deletes the
                // clashing row instead of failing. Unlike the insert there is no nullif here, so a
                // serverId of 0 sets id to 0 and matches only a row whose id is 0.
                return "UPDATE OR REPLACE `ThermostatTimerSet` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorId` = ?,`name` = ?,`enabled` = ?,`uuid` = ? WHERE `id` = ?";
            }
        };
        // Allocated and discarded; has no effect.
        new AtomicBoolean(false);
        this.updateSyncStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rewrites every row in the given state, not one entity. The SET value is
                // parameter 1 and the WHERE value is parameter 2.
                final String _query = "Update ThermostatTimerSet set syncState = ? where syncState = ?";
                return _query;
            }
        };
    }

    /**
     * Runs the delete in its own transaction. If handle() throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the work back. An id that matches no row changes nothing
     * and raises no error.
     */
    @Override
    public void delete(final TimestampedEntity entity) {
        final ThermostatTimerSet2 value = (ThermostatTimerSet2) entity;
        database.beginTransaction();
        try {
            deleteAdapter.handle(value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same transaction pattern as delete; an entity whose serverId matches no row updates nothing.
     */
    @Override
    public void update(final TimestampedEntity entity) {
        final ThermostatTimerSet2 value = (ThermostatTimerSet2) entity;
        database.beginTransaction();
        try {
            updateAdapter.handle(value);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the row id from insertAndReturnId, which is -1 when OR IGNORE skipped the row. The
     * return sits inside the try, so the finally still ends the transaction after it has been
     * marked successful.
     */
    @Override
    public long insert(final TimestampedEntity entity) {
        final ThermostatTimerSet2 value = (ThermostatTimerSet2) entity;
        database.beginTransaction();
        try {
            long _result = insertAdapter.insertAndReturnId(value);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Moves every row from oldState to newState in one statement inside one transaction. newState
     * is bound to parameter 1 (SET) and oldState to parameter 2 (WHERE), so swapping the two binds
     * would move rows the other way. When oldState equals newState, the matching rows are
     * rewritten with the same value.
     */
    @Override
    public void updateSyncState(final SyncableEntity.SyncState oldState, final SyncableEntity.SyncState newState) {
        final SupportSQLiteStatement _stmt = updateSyncStateStatement.acquire();
        database.beginTransaction();
        try {
            final long _tmp = DbValueConverters.fromSyncState(newState);
            _stmt.bindLong(1, _tmp);
            final long _tmp_1 = DbValueConverters.fromSyncState(oldState);
            _stmt.bindLong(2, _tmp_1);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is handed back only after endTransaction() runs. It is handed back even if binding
            // or execution threw.
            updateSyncStateStatement.release(_stmt);
        }
    }

    /**
     * Returns every row in the given state as new entities; when nothing matches, the list is
     * empty, never null. Column indices are looked up by name once, before the loop, so a missing
     * column throws IllegalArgumentException before any row is mapped.
     */
    @Override
    public List<ThermostatTimerSet2> findBySyncState(final SyncableEntity.SyncState state) {
        final String _sql = "SELECT * FROM ThermostatTimerSet where syncState = ?";
        // Borrows a query holder sized for one argument, which the finally must release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp = DbValueConverters.fromSyncState(state);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // Column id maps to the serverId field, the same pairing the writers use.
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            // Pre-sized to the row count, so the list never grows while it is filled.
            final List<ThermostatTimerSet2> _result = new ArrayList<ThermostatTimerSet2>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThermostatTimerSet2 _item;
                _item = new ThermostatTimerSet2();
                Long _tmp_1;
                // Checked with isNull first, so a NULL column reaches the converter as null rather
                // than being read as a number.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmp_1);
                Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                Long _tmp_3;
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
                // Any nonzero stored value maps to true; for example, 1 and 2 both read as true.
                _tmp_4 = _tmp_5 != 0;
                _item.markDeleted = _tmp_4;
                // Decoded with toSyncState, the counterpart of the fromSyncState used when binding
                // in the writers.
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                final boolean _tmp_6;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmp_6 = _tmp_7 != 0;
                _item.enabled = _tmp_6;
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query holder goes back to Room's pool, and both
            // steps run even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row whose uuid equals the argument, or null if none matches. A null
     * argument binds SQL NULL, and uuid = NULL is never true in SQL, so findByUuid(null) always
     * returns null. If several rows share a uuid, only the first one the cursor yields is
     * returned.
     */
    public ThermostatTimerSet2 findByUuid(final String uuid) {
        final String _sql = "SELECT * FROM ThermostatTimerSet where uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final ThermostatTimerSet2 _result;
            // Only the first row is mapped; moveToFirst is false on an empty result, which leads
            // to null.
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimerSet2();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmp_3;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmp_3 = _tmp_4 != 0;
                _result.markDeleted = _tmp_3;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                final boolean _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmp_5 = _tmp_6 != 0;
                _result.enabled = _tmp_5;
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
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
     * Returns the row with the largest serverUpdatedAt, or null for an empty table. SQLite sorts
     * NULL below every value, so under desc a row with a NULL serverUpdatedAt is chosen only when
     * every row has NULL there. The SQL sets no tie-break, so when rows tie on the top value,
     * which one comes back is not fixed.
     */
    public ThermostatTimerSet2 findLatest() {
        final String _sql = "SELECT * From ThermostatTimerSet order by serverUpdatedAt desc limit 1";
        // Takes no bind arguments because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final ThermostatTimerSet2 _result;
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimerSet2();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmp_3;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmp_3 = _tmp_4 != 0;
                _result.markDeleted = _tmp_3;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                final boolean _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmp_5 = _tmp_6 != 0;
                _result.enabled = _tmp_5;
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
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
     * Looks up a row by the id column, which holds the entity's serverId, and returns null when no
     * row has that id.
     */
    public ThermostatTimerSet2 findById(final long id) {
        final String _sql = "SELECT * FROM ThermostatTimerSet where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final ThermostatTimerSet2 _result;
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimerSet2();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmp_3;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _tmp_3 = _tmp_4 != 0;
                _result.markDeleted = _tmp_3;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.name = _cursor.getString(_cursorIndexOfName);
                final boolean _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _tmp_5 = _tmp_6 != 0;
                _result.enabled = _tmp_5;
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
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
