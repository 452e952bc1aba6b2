/*
 * Reads and writes ThermostatTimer rows for one RoomDatabase. The constructor builds an insertion
 * adapter, an update adapter, a deletion adapter and a shared sync-state statement, and the write
 * methods run these inside transactions. Each read method acquires a fresh RoomSQLiteQuery and
 * binds its arguments. It then maps every cursor row field by field through DbValueConverters and
 * closes the cursor and releases the query in finally. The id column is carried in each entity's
 * serverId field, markDeleted is stored as 0 or 1, syncState as a numeric code, and the three
 * timestamps as nullable longs.
 */
package app.db.dao;

import android.database.Cursor;

import app.automation.dto.SectorTimerSetEntity;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.db.entity.ThermostatTimer;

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
 * Each write goes between database.beginTransaction() and database.endTransaction(), which runs in finally; database.setTransactionSuccessful() is
 * reached only when the write did not throw.
 */
public final class ThermostatTimerDao2 implements SlotDao {
    /**
     * Shared by every adapter, statement and query here; the transactions begun on it by the write
     * methods cover whatever the adapters run.
     */
    public final RoomDatabase database;

    /**
     * One reusable UPDATE statement; updateSyncState acquires it and must release it after each
     * use.
     */
    public final SharedSQLiteStatement syncStateUpdateStatement;

    /**
     * Writes one entity per insertAndReturnId call using the INSERT OR IGNORE query below.
     */
    public final EntityInsertionAdapter insertionAdapter;

    /**
     * Rewrites a whole row, matched by serverId, through the UPDATE OR REPLACE query.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Removes a row matched by serverId; no other field of the entity is read.
     */
    public final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Each adapter's bind must fill placeholders in the order its createQuery lists the columns; a
     * mismatch stores values in the wrong columns.
     */
    public ThermostatTimerDao2(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL for id when serverId is 0, so such an entity carries no
                // explicit id value; OR IGNORE skips a row that would break a constraint, such as
                // repeating an existing unique key, instead of throwing.
                return "INSERT OR IGNORE INTO `ThermostatTimer`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`timerSetId`,`slot`,`startTime`,`endTime`,`weekday`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // Placeholder order follows the column list above: timestamps 1-3, id 4,
                // markDeleted 5, syncState 6, then timerSetId, slot, startTime, endTime and
                // weekday 7-11.
                final ThermostatTimer entity = (ThermostatTimer) value;
                Long _tmp;
                _tmp = DbValueConverters.toTimestamp(entity.createdAt);
                // A timestamp that converts to null is bound as SQL NULL, so a null createdAt
                // gives NULL in column 1; passing the null Long to bindLong would throw when it is
                // unboxed.
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                Long _tmp_1;
                _tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1);
                }
                Long _tmp_2;
                _tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                // serverId goes to placeholder 4, where nullif turns 0 into NULL.
                statement.bindLong(4, entity.serverId);
                final int _tmp_3;
                // true is stored as 1 and false as 0; readers treat any nonzero value as true.
                _tmp_3 = entity.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                final long _tmp_4;
                // syncState is stored as the numeric code from DbValueConverters.fromSyncState.
                _tmp_4 = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, _tmp_4);
                statement.bindLong(7, entity.timerSetId);
                statement.bindLong(8, entity.slot);
                statement.bindLong(9, entity.startTime);
                statement.bindLong(10, entity.endTime);
                statement.bindLong(11, entity.weekday);
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Matches on id only, so an entity whose serverId is in no row deletes nothing.
                return "DELETE FROM `ThermostatTimer` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                statement.bindLong(1, ((ThermostatTimer) value).serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Every column, id included, is set from the entity, and WHERE id = ? uses the
                // same serverId, so id stays unchanged; OR REPLACE removes any other row the new
                // values would collide with on a uniqueness constraint, rather than failing.
                return "UPDATE OR REPLACE `ThermostatTimer` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`timerSetId` = ?,`slot` = ?,`startTime` = ?,`endTime` = ?,`weekday` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                // Placeholders 1-11 are bound exactly as in the insertion adapter; 12 is the WHERE
                // key.
                final ThermostatTimer entity = (ThermostatTimer) value;
                Long _tmp;
                _tmp = DbValueConverters.toTimestamp(entity.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                Long _tmp_1;
                _tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1);
                }
                Long _tmp_2;
                _tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                statement.bindLong(4, entity.serverId);
                final int _tmp_3;
                _tmp_3 = entity.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                final long _tmp_4;
                _tmp_4 = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, _tmp_4);
                statement.bindLong(7, entity.timerSetId);
                statement.bindLong(8, entity.slot);
                statement.bindLong(9, entity.startTime);
                statement.bindLong(10, entity.endTime);
                statement.bindLong(11, entity.weekday);
                // Binding serverId twice keeps SET id and WHERE id equal; for example, serverId 42
                // updates the row with id 42 and leaves its id at 42.
                statement.bindLong(12, entity.serverId);
            }
        };
        new AtomicBoolean(false);
        this.syncStateUpdateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder takes the new code and the second the code to match;
                // updateSyncState binds them in that order.
                final String _query = "Update ThermostatTimer set syncState = ? where syncState = ?";
                return _query;
            }
        };
    }

    /**
     * Returns the value from insertionAdapter.insertAndReturnId. If the write throws, database.setTransactionSuccessful() is skipped and
     * database.endTransaction() still runs.
     */
    public long insert(TimestampedEntity timer) {
        this.database.beginTransaction();
        long _id;
        try {
            // Because of OR IGNORE, a skipped row does not throw; the Android statement reports -1
            // as the id in that case, and the transaction still commits.
            _id = insertionAdapter.insertAndReturnId(timer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _id;
    }

    /**
     * Rewrites the row whose id equals timer.serverId; the affected-row count from handle is not
     * returned, so a missing row passes silently.
     */
    public void update(TimestampedEntity timer) {
        this.database.beginTransaction();
        try {
            updateAdapter.handle(timer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals timer.serverId; as with update, no count comes back and a
     * missing row passes silently.
     */
    public void delete(TimestampedEntity timer) {
        this.database.beginTransaction();
        try {
            deletionAdapter.handle(timer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateSyncState(SyncState oldState, SyncState newState) {
        // The statement is taken before the transaction and given back with release(_stmt) in finally,
        // even if binding or execution throws.
        final SupportSQLiteStatement _stmt = syncStateUpdateStatement.acquire();
        database.beginTransaction();
        try {
            final long _tmp;
            // newState fills the SET placeholder and oldState the WHERE placeholder; every row in
            // oldState moves to newState in one statement, and equal states leave the rows as they
            // were.
            _tmp = DbValueConverters.fromSyncState(newState);
            _stmt.bindLong(1, _tmp);
            final long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(oldState);
            _stmt.bindLong(2, _tmp_1);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            syncStateUpdateStatement.release(_stmt);
        }
    }

    @Override
    public List<SectorTimerSetEntity> findBySyncState(SyncState state) {
        // The inner join keeps only timers whose timerSetId matches an existing ThermostatTimerSet
        // row; timers pointing to a missing set are left out even if their syncState matches.
        final String _sql = "SELECT ThermostatTimer.*, ThermostatTimerSet.id as timerSetId FROM ThermostatTimer inner join ThermostatTimerSet on ThermostatTimerSet.id = ThermostatTimer.timerSetId where ThermostatTimer.syncState = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final long _tmp;
        _tmp = DbValueConverters.fromSyncState(state);
        _statement.bindLong(1, _tmp);
        final Cursor _cursor = database.query(_statement);
        try {
            // The eleven ThermostatTimer columns must appear in the result; getColumnIndexOrThrow
            // throws IllegalArgumentException for any absent name.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            // Both lookups use the name timerSetId, which the SELECT yields twice: once from
            // ThermostatTimer.* and once as the alias of ThermostatTimerSet.id. The join condition
            // makes both values equal in every row.
            final int _cursorIndexOfTimerSetId_1 = _cursor.getColumnIndexOrThrow("timerSetId");
            // Sized to the row count; no matching rows give an empty list.
            final List<SectorTimerSetEntity> _result = new ArrayList<SectorTimerSetEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SectorTimerSetEntity _item;
                _item = new SectorTimerSetEntity();
                final Long _tmp_1;
                // NULL timestamps reach fromTimestamp as null rather than being read as numbers.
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
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_3);;
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero stored value reads as deleted, matching the 1 or 0 written by the
                // adapters.
                _item.markDeleted = (_tmp_4 != 0);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_5);
                _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.startTime = _cursor.getInt(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getInt(_cursorIndexOfEndTime);
                _item.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                // Sets timerSetId again from the second lookup; by the join condition it equals
                // the value already set from the first lookup.
                _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public List<ThermostatTimer> getTimers(long timerSetId, int weekday) {
        // Returns the timers of one set on one weekday, in ascending slot order; slots stored as
        // 3, 1, 2 come back as 1, 2, 3. The weekday is compared exactly as the integer given.
        final String _sql = "SELECT * From ThermostatTimer where timerSetId = ? and weekday = ? order by slot";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Arguments follow the placeholders: timerSetId first, weekday second.
        _statement.bindLong(1, timerSetId);
        _statement.bindLong(2, weekday);
        final Cursor _cursor = database.query(_statement);
        try {
            // Index lookups run once per call; a result missing any of these columns throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            // No matching rows give an empty list, never null.
            final List<ThermostatTimer> _result = new ArrayList<ThermostatTimer>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ThermostatTimer _item;
                _item = new ThermostatTimer();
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
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);;
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _item.markDeleted = (_tmp_3 != 0);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.startTime = _cursor.getInt(_cursorIndexOfStartTime);
                _item.endTime = _cursor.getInt(_cursorIndexOfEndTime);
                _item.weekday = _cursor.getInt(_cursorIndexOfWeekday);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public ThermostatTimer getLatestTimer() {
        // Picks one row by newest serverUpdatedAt. SQLite sorts NULL below every value, so in this
        // descending order rows with a NULL serverUpdatedAt come last and are picked only when no
        // row has a value. Ties leave the choice to SQLite.
        final String _sql = "SELECT * From ThermostatTimer order by serverUpdatedAt desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
            final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
            final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
            final ThermostatTimer _result;
            // moveToFirst is false on an empty table, which makes the result null instead of an
            // object.
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimer();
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
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);;
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _result.markDeleted = (_tmp_3 != 0);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_4);
                _result.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.startTime = _cursor.getInt(_cursorIndexOfStartTime);
                _result.endTime = _cursor.getInt(_cursorIndexOfEndTime);
                _result.weekday = _cursor.getInt(_cursorIndexOfWeekday);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The query goes back to Room's pool only after the cursor is closed.
            _statement.release();
        }
    }
}
