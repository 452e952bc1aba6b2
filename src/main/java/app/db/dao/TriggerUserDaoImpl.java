/*
 * Stores TriggerUser rows in a Room database with hand-bound SQLite statements and reads them back
 * as TriggerUser objects or as TriggerEmailDto rows joined with member and trigger data. The
 * constructor builds three entity adapters and two shared statements against one database, and
 * each write method wraps its adapter or statement in a transaction. Each read acquires a
 * RoomSQLiteQuery, resolves cursor columns by name, copies each row into a new object and closes
 * the cursor and releases the query in finally. The entity's serverId is the id column throughout,
 * and timestamps and syncState pass through DbValueConverters in both directions.
 */
package app.db.dao;

import android.database.Cursor;

import app.automation.dto.TriggerEmailDto;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.db.entity.TriggerUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class TriggerUserDaoImpl implements ThermostatTimerDao {
    /**
     * Every adapter, shared statement and query here is bound to this database, and the write
     * methods begin and end their transactions on it.
     */
    public final RoomDatabase __db;

    /**
     * Each adapter compiles its createQuery() SQL once and binds one entity per call; the bind
     * order below must match the placeholder order in that SQL.
     */
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter deletionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared statements hand out one reused compiled statement, so every acquire() must be paired
     * with a release().
     */
    public final SharedSQLiteStatement updateSyncStateStatement;
    public final SharedSQLiteStatement deleteByTriggerStatement;

    public TriggerUserDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes a row that breaks a constraint be skipped instead of throwing,
                // and nullif(?, 0) stores a serverId of 0 as NULL in id, e.g. serverId 0 binds
                // NULL while serverId 42 binds 42.
                return "INSERT OR IGNORE INTO `TriggerUser`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`triggerId`,`memberId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // The cast assumes the item is a TriggerUser; any other TimestampedEntity passed
                // to insert fails here with ClassCastException.
                TriggerUser value = (TriggerUser) item;
                // The converter result is checked for null before binding because bindLong takes a
                // primitive; a null timestamp becomes SQL NULL.
                Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp.longValue());
                }
                Long _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1.longValue());
                }
                Long _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2.longValue());
                }
                // This is the argument of nullif in the query, so 0 here never reaches the id
                // column as 0.
                statement.bindLong(4, value.serverId);
                // markDeleted is stored as the integer 1 or 0.
                final int _tmp_3 = value.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                final long _tmp4 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp4);
                statement.bindLong(7, value.triggerId);
                statement.bindLong(8, value.memberId);
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `TriggerUser` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Only the id taken from serverId decides which row is deleted; all other fields
                // of the item are ignored.
                statement.bindLong(1, ((TriggerUser) item).serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The SET list repeats the insert's eight columns in the same order and
                // placeholder 9 is the WHERE key; OR REPLACE means a uniqueness conflict removes
                // the conflicting row instead of failing the update.
                return "UPDATE OR REPLACE `TriggerUser` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`triggerId` = ?,`memberId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                TriggerUser value = (TriggerUser) item;
                Long _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp.longValue());
                }
                Long _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1.longValue());
                }
                Long _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2.longValue());
                }
                // id is set to the same serverId it is matched by in placeholder 9, so this update
                // never moves a row to another key.
                statement.bindLong(4, value.serverId);
                final int _tmp_3 = value.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                final long _tmp4 = DbValueConverters.fromSyncState(value.syncState);
                statement.bindLong(6, _tmp4);
                statement.bindLong(7, value.triggerId);
                statement.bindLong(8, value.memberId);
                statement.bindLong(9, value.serverId);
            }
        };
        new AtomicBoolean(false);
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Moves every row in one sync state to another in a single statement; rows in
                // other states are left as they are.
                return "Update TriggerUser set syncState = ? where syncState = ?";
            }
        };
        this.deleteByTriggerStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM TriggerUser where TriggerUser.triggerId = ?";
            }
        };
    }

    /**
     * Returns the new rowid, or -1 when OR IGNORE skipped the row because of a conflict, so
     * callers must check for -1 rather than expect an exception.
     */
    public long insert(final TimestampedEntity triggerUser) {
        this.__db.beginTransaction();
        long _result;
        try {
            // setTransactionSuccessful() runs only if the write returns normally; endTransaction() runs in finally either way.
            _result = this.insertionAdapter.insertAndReturnId(triggerUser);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
        return _result;
    }

    /**
     * The affected count is not returned; an entity whose id matches no row deletes nothing and
     * does not throw.
     */
    public void delete(final TimestampedEntity triggerUser) {
        this.__db.beginTransaction();
        try {
            this.deletionAdapter.handle(triggerUser);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * For example, an entity with serverId 7 rewrites the row with id 7; if no row has that id,
     * nothing changes and no error is raised.
     */
    public void update(final TimestampedEntity triggerUser) {
        this.__db.beginTransaction();
        try {
            this.updateAdapter.handle(triggerUser);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateSyncState(SyncState value, SyncState newValue) {
        // The statement is taken before the transaction begins, so the finally block must release
        // it even if beginTransaction throws later steps off.
        final SupportSQLiteStatement _stmt = this.updateSyncStateStatement.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            final long _tmp = DbValueConverters.fromSyncState(newValue);
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            final long _tmp_1 = DbValueConverters.fromSyncState(value);
            _stmt.bindLong(_argIndex, _tmp_1);
            // The number of rows changed is discarded; zero matching rows is not an error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The statement goes back only after endTransaction(), and also when binding or execution throws.
            this.updateSyncStateStatement.release(_stmt);
        }
    }

    /**
     * Returns the row with the greatest serverUpdatedAt, including rows marked deleted, or null
     * when the table is empty; SQLite sorts NULL below every value, so a row with a null
     * serverUpdatedAt is chosen only when no row has one set.
     */
    public TriggerUser getLatest() {
        final String _sql = "SELECT * From TriggerUser order by serverUpdatedAt desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Each lookup throws IllegalArgumentException if the column is absent from the result,
            // before any row is read.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
            final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
            final TriggerUser _result;
            // moveToFirst() is false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new TriggerUser();
                final Long _tmp;
                // The isNull check keeps a NULL column from being read by getLong as 0 and handed
                // to the converter as a real value.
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
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any non-zero stored value reads as true, not only 1.
                _result.markDeleted = _tmp_3 != 0;
                final int _tmp4;
                _tmp4 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp4);
                _result.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _result.memberId = _cursor.getLong(_cursorIndexOfMemberId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and returning the pooled query in finally keeps both from leaking
            // when a column lookup or conversion throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns only rows of the given trigger whose markDeleted is 0, in no declared order, as an
     * empty list when none match and never as null.
     */
    public List<TriggerUser> getByTriggerId(long triggerId) {
        final String _sql = "select * from TriggerUser where TriggerUser.triggerId = ? and TriggerUser.markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, triggerId);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
            final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
            // getCount() sizes the list to the row count up front so adding rows never regrows it.
            final List<TriggerUser> _result = new ArrayList<TriggerUser>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TriggerUser _item;
                _item = new TriggerUser();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _item.markDeleted = _tmp_3 != 0;
                final int _tmp4;
                _tmp4 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp4);
                _item.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TriggerEmailDto> findBySyncState(SyncState syncState) {
        final String _sql = "SELECT TriggerUser.*, SectorMember.email as email, Triggers.uuid as triggerUuid FROM TriggerUser inner join SectorMember on SectorMember.id = TriggerUser.memberId inner join Triggers on Triggers.id = TriggerUser.triggerId where TriggerUser.syncState = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp = DbValueConverters.fromSyncState(syncState);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
            final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
            // email and triggerUuid are the aliases given in the SELECT, so renaming an alias
            // there breaks these lookups with an exception.
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfTriggerUuid = _cursor.getColumnIndexOrThrow("triggerUuid");
            final List<TriggerEmailDto> _result = new ArrayList<TriggerEmailDto>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TriggerEmailDto _item;
                _item = new TriggerEmailDto();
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
                // id resolves to TriggerUser's column because only TriggerUser.* is selected in
                // full, so the joined tables' ids cannot shadow it.
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _item.markDeleted = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_5);
                _item.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
                // getString yields null when the joined column holds NULL, so email and
                // triggerUuid may be null on the result.
                _item.email = _cursor.getString(_cursorIndexOfEmail);
                _item.triggerUuid = _cursor.getString(_cursorIndexOfTriggerUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
