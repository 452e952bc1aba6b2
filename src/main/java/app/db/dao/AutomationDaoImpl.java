/*
 * Stores and reads ThermostatTimerSet rows in the Automation table through Room, and lists joined
 * rows as LocationDto. The constructor builds three entity adapters and one shared statement once.
 * Insert, update and delete each wrap their adapter call in a transaction that commits only if the
 * call returns normally. Reads acquire a RoomSQLiteQuery, walk a cursor, and close the cursor and
 * release the query in finally. Full-row reads and writes map the same eleven columns: id to
 * serverId, sectorId to localId and lastTrigger, as text, to pendingSync, with timestamps held as
 * longs and booleans as 0 or 1.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;
import app.automation.dto.LocationDto;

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
 * Write methods take a TimestampedEntity and cast it to ThermostatTimerSet, so passing any other
 * subtype fails with ClassCastException before a transaction starts.
 */
public final class AutomationDaoImpl implements TimerDao {
    public final RoomDatabase database;
    /**
     * Built once and reused by insert(); its bind() fills the eleven placeholders of the INSERT.
     */
    public final EntityInsertionAdapter insertionAdapter;
    /**
     * Used by delete(); it matches rows on the id column only.
     */
    public final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Used by update(); it rewrites all eleven columns of the row whose id equals the entity's
     * serverId.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * One compiled statement shared across calls; every acquire() in updateSyncState() must be
     * paired with a release(), or later callers cannot reuse it.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    public AutomationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in id when serverId is 0, so a serverId of 42 is stored
                // as 42 but 0 becomes NULL. OR IGNORE makes a row that breaks a constraint get
                // skipped without an exception.
                return "INSERT OR IGNORE INTO `Automation`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorId`,`lastTrigger`,`name`,`uuid`,`enabled`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Bind indexes 1 to 11 follow the column list in createQuery() one for one. Reordering
                // either side would put values in the wrong columns.
                ThermostatTimerSet value = (ThermostatTimerSet) entity;
                // A null timestamp from the converter is bound as SQL NULL rather than a number,
                // and the reads turn NULL back into null.
                Long createdAtTime = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAtTime != null) {
                    statement.bindLong(1, (long) createdAtTime);
                } else {
                    statement.bindNull(1);
                }
                Long updatedAtTime = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAtTime != null) {
                    statement.bindLong(2, (long) updatedAtTime);
                } else {
                    statement.bindNull(2);
                }
                Long serverUpdatedAtTime = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAtTime != null) {
                    statement.bindLong(3, (long) serverUpdatedAtTime);
                } else {
                    statement.bindNull(3);
                }
                // The raw serverId goes in here; the nullif in the query, not this code, turns 0
                // into NULL.
                statement.bindLong(4, value.serverId);
                // Booleans are stored as 1 or 0, and the read methods treat any non-zero value as
                // true.
                statement.bindLong(5, (long) (value.markDeleted ? 1 : 0));
                statement.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
                statement.bindLong(7, value.localId);
                // pendingSync is stored as text through formatDate, and the reads convert it back
                // with parseDate; a null string is bound as NULL.
                String _tmp = DateConverter.formatDate(value.pendingSync);
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                if (value.name == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.name);
                }
                if (value.uuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.uuid);
                }
                statement.bindLong(11, (long) (value.enabled ? 1 : 0));
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Only the id is compared, so the row whose id equals serverId is removed whatever
                // its other fields or sync state hold.
                return "DELETE FROM `Automation` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // The other fields of the entity are not read for a delete.
                statement.bindLong(1, ((ThermostatTimerSet) entity).serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The twelfth placeholder, in the WHERE clause, selects the row; the first eleven
                // follow the same column order as the insert.
                return "UPDATE OR REPLACE `Automation` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorId` = ?,`lastTrigger` = ?,`name` = ?,`uuid` = ?,`enabled` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Bind indexes 1 to 11 must stay in step with the SET list, and 12 with the WHERE
                // clause.
                ThermostatTimerSet value = (ThermostatTimerSet) entity;
                Long createdAtTime = DbValueConverters.toTimestamp(value.createdAt);
                if (createdAtTime != null) {
                    statement.bindLong(1, (long) createdAtTime);
                } else {
                    statement.bindNull(1);
                }
                Long updatedAtTime = DbValueConverters.toTimestamp(value.updatedAt);
                if (updatedAtTime != null) {
                    statement.bindLong(2, (long) updatedAtTime);
                } else {
                    statement.bindNull(2);
                }
                Long serverUpdatedAtTime = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (serverUpdatedAtTime != null) {
                    statement.bindLong(3, (long) serverUpdatedAtTime);
                } else {
                    statement.bindNull(3);
                }
                statement.bindLong(4, value.serverId);
                statement.bindLong(5, (long) (value.markDeleted ? 1 : 0));
                statement.bindLong(6, DbValueConverters.fromSyncState(value.syncState));
                statement.bindLong(7, value.localId);
                String _tmp = DateConverter.formatDate(value.pendingSync);
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                if (value.name == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.name);
                }
                if (value.uuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.uuid);
                }
                statement.bindLong(11, (long) (value.enabled ? 1 : 0));
                // The WHERE value is the same serverId bound to id at index 4, so the row keeps
                // its id. With OR REPLACE, if the new values clash with a unique constraint on
                // another row, SQLite deletes that other row instead of failing.
                statement.bindLong(12, value.serverId);
            }
        };
        new AtomicBoolean(false);
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second the old one, matching the
                // bind order in updateSyncState().
                return "Update Automation set syncState = ? where syncState = ?";
            }
        };
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState oldSyncState, SyncableEntity.SyncState newSyncState) {
        // The statement is taken from the shared holder before the transaction opens and is
        // released on both the normal and the failing path.
        SupportSQLiteStatement stmt = this.updateSyncStateStatement.acquire();
        this.database.beginTransaction();
        try {
            // Index 1 gets the new state because it feeds the SET clause; swapping the two binds
            // would move rows the other way.
            stmt.bindLong(1, DbValueConverters.fromSyncState(newSyncState));
            stmt.bindLong(2, DbValueConverters.fromSyncState(oldSyncState));
            // Every row currently in the old state moves to the new one; for example, all rows in
            // state A become B. If none match, nothing changes and the empty transaction still
            // commits.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable e) {
            this.database.endTransaction();
            this.updateSyncStateStatement.release(stmt);
            throw e;
        }
        // Reached only on success, so the update commits here.
        this.database.endTransaction();
        // Unlock the shared statement if it is the one that was handed out
        SharedSQLiteStatement sharedStatement = this.updateSyncStateStatement;
        sharedStatement.release(stmt);
    }

    @Override
    public void delete(TimestampedEntity t) {
        // The cast happens before beginTransaction(), so a wrong type throws without opening a
        // transaction.
        ThermostatTimerSet timerSet = (ThermostatTimerSet) t;
        this.database.beginTransaction();
        try {
            // The adapter's count of affected rows is discarded; a missing row is not reported.
            this.deletionAdapter.handle(timerSet);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<LocationDto> findBySyncState(SyncableEntity.SyncState syncState) {
        // The inner join drops any Automation row whose sectorId matches no Sector id. There is no
        // markDeleted filter, so rows marked deleted are returned too.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT Automation.*, Sector.uuid as sectorUuid FROM Automation inner join Sector on sector.id = Automation.sectorId where Automation.syncState = ?", 1);
        _statement.bindLong(1, DbValueConverters.fromSyncState(syncState));
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfLastTrigger = _cursor.getColumnIndexOrThrow("lastTrigger");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            // sectorUuid exists only through the alias in the query; getColumnIndexOrThrow throws
            // if the alias is renamed.
            int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            // getCount() only presizes the list; the rows are still read one by one with
            // moveToNext().
            List<LocationDto> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                LocationDto _item = new LocationDto();
                _item.createdAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt)));
                _item.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfServerUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt)));
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                // The sectorId column is read into localId, mirroring how bind() writes localId
                // into sectorId.
                _item.localId = _cursor.getLong(_cursorIndexOfSectorId);
                // parseDate reverses the formatDate text written by the adapters.
                _item.pendingSync = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastTrigger));
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
                _result.add(_item);
            }
            // With no matching rows the result is an empty list, not null.
            return _result;
        } finally {
            // The cursor is closed before the query is released back to Room's pool, whether the
            // loop finished or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(TimestampedEntity t) {
        // The cast happens before the transaction opens, as in delete().
        ThermostatTimerSet timerSet = (ThermostatTimerSet) t;
        this.database.beginTransaction();
        try {
            // The entity is matched by serverId; if no row has that id, nothing is written and no
            // error is raised.
            this.updateAdapter.handle(timerSet);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * setTransactionSuccessful() is reached only when the insert does not throw. The adapter's result is returned
     * unchanged.
     */
    @Override
    public long insert(TimestampedEntity t) {
        ThermostatTimerSet timerSet = (ThermostatTimerSet) t;
        this.database.beginTransaction();
        try {
            // Because the INSERT uses OR IGNORE, a row that conflicts is skipped and the returned
            // id is -1 rather than an exception.
            long _result = this.insertionAdapter.insertAndReturnId(timerSet);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    public ThermostatTimerSet findById(long id) {
        boolean z;
        // The id compared here is the column that holds serverId. Rows marked deleted are
        // excluded, so a deleted row reads as absent.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * From Automation where id = ? and markDeleted = 0", 1);
        _statement.bindLong(1, id);
        ThermostatTimerSet _result = null;
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfLastTrigger = _cursor.getColumnIndexOrThrow("lastTrigger");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            // Only the first row is read; when none matches, _result stays null.
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimerSet();
                // l stays null when serverUpdatedAt is NULL, so fromTimestamp receives null for
                // that case.
                Long l = null;
                _result.createdAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt)));
                _result.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    l = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                // Any non-zero value in markDeleted reads as true; because of the query filter it
                // is always false here.
                if (_cursor.getInt(_cursorIndexOfMarkDeleted) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                _result.markDeleted = z;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.localId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.pendingSync = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastTrigger));
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                if (_cursor.getInt(_cursorIndexOfEnabled) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                _result.enabled = z;
            }
            // Returns null when no row has the id or the row is marked deleted.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public ThermostatTimerSet findByUuid(String uuid) {
        boolean z;
        // upper() on both sides makes the match ignore letter case, so "abc-1" finds a row stored
        // as "ABC-1". Deleted rows are excluded.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Automation where upper(uuid) = upper(?) and markDeleted = 0", 1);
        // A null uuid binds NULL, and a comparison with NULL is never true in SQL, so the method
        // returns null.
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        ThermostatTimerSet _result = null;
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfLastTrigger = _cursor.getColumnIndexOrThrow("lastTrigger");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            // If several rows share the uuid, only the first one the cursor yields is returned.
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimerSet();
                Long l = null;
                _result.createdAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt)));
                _result.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    l = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.getInt(_cursorIndexOfMarkDeleted) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                _result.markDeleted = z;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.localId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.pendingSync = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastTrigger));
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                if (_cursor.getInt(_cursorIndexOfEnabled) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                _result.enabled = z;
            }
            // Returns null when nothing matches.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public ThermostatTimerSet findLatest() {
        boolean z;
        // The query has no placeholders, hence 0 arguments. There is no markDeleted filter, so a
        // deleted row can be returned. NULL serverUpdatedAt sorts last in descending order, so
        // such a row is chosen only when every row has NULL there.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * From Automation order by serverUpdatedAt desc limit 1", 0);
        ThermostatTimerSet _result = null;
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfLastTrigger = _cursor.getColumnIndexOrThrow("lastTrigger");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            // At most one row comes back because of limit 1.
            if (_cursor.moveToFirst()) {
                _result = new ThermostatTimerSet();
                Long l = null;
                _result.createdAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt)));
                _result.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    l = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.getInt(_cursorIndexOfMarkDeleted) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                _result.markDeleted = z;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.localId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.pendingSync = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastTrigger));
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                if (_cursor.getInt(_cursorIndexOfEnabled) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                _result.enabled = z;
            }
            // Returns null when the table is empty.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
