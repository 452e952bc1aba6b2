/*
 * Stores and reads CircadianProfile rows in the Circadian table through a Room database. The
 * constructor builds one insert adapter, one delete adapter, one update adapter and one shared
 * sync-state statement, and each write method runs its adapter inside its own transaction. Each
 * read acquires a pooled RoomSQLiteQuery, binds its arguments, looks up column indexes by name and
 * copies the first row, or every row, into new objects, converting timestamps, sync state and 0/1
 * flags. The id column always carries the entity field serverId, so every statement here that keys
 * on id keys on serverId. All state is fixed in the constructor and shared by later calls on the
 * same database.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.CircadianProfile;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;
import app.automation.dto.SectorCircadianDto;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CircadianDaoImpl implements CircadianDao {
    /**
     * Database whose transactions and query() calls every method uses; each adapter and the shared
     * statement are also bound to it in the constructor.
     */
    public final RoomDatabase __db;

    /**
     * Its SQL uses INSERT OR IGNORE, so a row that breaks a table constraint is skipped instead of
     * overwriting the existing one.
     */
    public final EntityInsertionAdapter __insertionAdapterOfCircadianProfile;

    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfCircadianProfile;

    public final EntityDeletionOrUpdateAdapter __updateAdapterOfCircadianProfile;

    /**
     * Used only by updateSyncState, which acquires and releases it on each call so the compiled
     * SQL can be reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

    public CircadianDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCircadianProfile = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL in id when serverId is 0 and stores any other serverId
                // as given. Example: a new profile with serverId 0 binds 0 to placeholder 4 and id
                // receives NULL, while serverId 17 writes 17.
                return "INSERT OR IGNORE INTO `Circadian`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sectorId`,`uuid`,`name`,`slot`,`enabled`,`mode`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                // Placeholders are bound in the order of the column list above, 1 to 12; changing
                // the order on either side shifts values into the wrong columns without any error.
                final CircadianProfile entity = (CircadianProfile) obj;
                final Long _tmp;
                // toTimestamp may yield null, which is bound as SQL NULL; otherwise the long is
                // bound. The other two timestamps follow the same pattern.
                _tmp = DbValueConverters.toTimestamp(entity.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, _tmp_2);
                }
                // serverId goes to placeholder 4, the nullif argument, so a value of 0 ends up as
                // NULL in id.
                statement.bindLong(4, entity.serverId);
                final int _tmp_3;
                // Flags are written as 1 or 0; the readers map any nonzero value back to true.
                _tmp_3 = entity.markDeleted ? 1 : 0;
                statement.bindLong(5, _tmp_3);
                final long _tmp_4;
                // Sync state is written as the long fromSyncState returns; updateSyncState and
                // findBySyncState bind with the same conversion, so stored and queried values
                // compare equal.
                _tmp_4 = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, _tmp_4);
                statement.bindLong(7, entity.sectorId);
                // uuid and name are the only object-typed strings; a null is bound with bindNull
                // because bindString does not accept null.
                if (entity.uuid == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.uuid);
                }
                if (entity.name == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.name);
                }
                statement.bindLong(10, entity.slot);
                final int _tmp_5;
                _tmp_5 = entity.enabled ? 1 : 0;
                statement.bindLong(11, _tmp_5);
                statement.bindLong(12, entity.mode);
            }
        };
        new AtomicBoolean(false);
        this.__deletionAdapterOfCircadianProfile = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Only the id matters for a delete, so every field of the entity except serverId
                // is ignored.
                return "DELETE FROM `Circadian` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                statement.bindLong(1, ((CircadianProfile) obj).serverId);
            }
        };
        this.__updateAdapterOfCircadianProfile = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Every column, id included, is rewritten on the row whose id matches. With OR
                // REPLACE, a uniqueness conflict makes SQLite delete the conflicting row and
                // finish the update.
                return "UPDATE OR REPLACE `Circadian` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sectorId` = ?,`uuid` = ?,`name` = ?,`slot` = ?,`enabled` = ?,`mode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                final CircadianProfile entity = (CircadianProfile) obj;
                final Long _tmp;
                _tmp = DbValueConverters.toTimestamp(entity.createdAt);
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DbValueConverters.toTimestamp(entity.updatedAt);
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp_1);
                }
                final Long _tmp_2;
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
                statement.bindLong(7, entity.sectorId);
                if (entity.uuid == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.uuid);
                }
                if (entity.name == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.name);
                }
                statement.bindLong(10, entity.slot);
                final int _tmp_5;
                _tmp_5 = entity.enabled ? 1 : 0;
                statement.bindLong(11, _tmp_5);
                statement.bindLong(12, entity.mode);
                // Placeholder 13 is the WHERE key and repeats serverId, so id is set to the value
                // it already has. A serverId that matches no row changes nothing and raises no
                // error.
                statement.bindLong(13, entity.serverId);
            }
        };
        new AtomicBoolean(false);
        this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second is the state to match,
                // which is why updateSyncState binds toSyncState before fromSyncState.
                final String _query = "Update Circadian set syncState = ? where syncState = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final TimestampedEntity obj) {
        // The cast means any TimestampedEntity other than CircadianProfile throws
        // ClassCastException before a transaction is opened; the result is the id reported by
        // insertAndReturnId.
        final CircadianProfile _entity = (CircadianProfile) obj;
        // setTransactionSuccessful() is reached only when the write returns without throwing. endTransaction() runs in every case,
        // including after an exception.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfCircadianProfile.insertAndReturnId(_entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TimestampedEntity obj) {
        // Same cast rule as insert; handle binds this entity's serverId and runs the DELETE inside
        // the transaction.
        final CircadianProfile _entity = (CircadianProfile) obj;
        __db.beginTransaction();
        try {
            __deletionAdapterOfCircadianProfile.handle(_entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TimestampedEntity obj) {
        // Same cast rule as insert; the whole UPDATE OR REPLACE, including any conflicting-row
        // removal, commits or rolls back as one unit.
        final CircadianProfile _entity = (CircadianProfile) obj;
        __db.beginTransaction();
        try {
            __updateAdapterOfCircadianProfile.handle(_entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Moves every row in fromSyncState to toSyncState.
    @Override
    public void updateSyncState(final SyncState fromSyncState, final SyncState toSyncState) {
        // Acquired before the transaction opens so the finally block always has a statement to
        // hand back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
        __db.beginTransaction();
        try {
            final long _tmp;
            _tmp = DbValueConverters.fromSyncState(toSyncState);
            _stmt.bindLong(1, _tmp);
            final long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(fromSyncState);
            _stmt.bindLong(2, _tmp_1);
            // The affected-row count is discarded, so zero matching rows is not treated as a
            // failure.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The statement is handed back through release() only after endTransaction(), and it is handed back even
            // when execution throws.
            __db.endTransaction();
            __preparedStmtOfUpdateSyncState.release(_stmt);
        }
    }

    /**
     * Reads only the first cursor row into a new CircadianProfile and returns null when the cursor
     * is empty; runs outside any explicit transaction.
     */
    public CircadianProfile getById(final long id) {
        final String _sql = "SELECT * FROM Circadian where id = ?";
        // Pooled query with one argument slot; release() in the finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indexes are resolved before moving the cursor, so a missing column throws
            // IllegalArgumentException even when no row matches.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
            final CircadianProfile _result;
            if (_cursor.moveToFirst()) {
                _result = new CircadianProfile();
                final Long _tmp;
                // The isNull check lets a NULL column reach fromTimestamp as a null Long instead
                // of depending on what getLong returns for NULL.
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
                // Any nonzero stored value reads as true, matching the 1/0 the adapters write.
                _result.markDeleted = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                // Reverse of the fromSyncState conversion used when binding, so a profile read
                // back has the state it was saved with.
                _result.syncState = DbValueConverters.toSyncState(_tmp_4);
                _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp_5 != 0;
                _result.mode = _cursor.getInt(_cursorIndexOfMode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both run whether mapping returns or throws, so a failed column lookup still closes
            // the cursor and frees the pooled query.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SectorCircadianDto> findBySyncState(final SyncState state) {
        // Sector.uuid is aliased sectorUuid so it does not clash with the Circadian uuid column
        // that Circadian.* already returns.
        final String _sql = "SELECT Circadian.*, Sector.uuid as sectorUuid FROM Circadian inner join Sector on sector.id = Circadian.sectorId where Sector.syncState = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp;
        _tmp = DbValueConverters.fromSyncState(state);
        // The state is converted with fromSyncState, the same mapping used when rows are written,
        // so the comparison uses stored values.
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
            // Resolved like the others, so the query must keep the sectorUuid alias or this lookup
            // throws.
            final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            // Capacity comes from getCount(); no matching rows gives an empty list, never null.
            final List<SectorCircadianDto> _result = new ArrayList<SectorCircadianDto>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while (_cursor.moveToNext()) {
                final SectorCircadianDto _item;
                _item = new SectorCircadianDto();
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
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
                // This is the profile's own syncState from Circadian.*, which can differ from the
                // Sector state used to pick the row.
                _item.syncState = DbValueConverters.toSyncState(_tmp_5);
                _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_6 != 0;
                _item.mode = _cursor.getInt(_cursorIndexOfMode);
                // The only field filled from the joined Sector row.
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
     * Looks up the profile for one sector and slot pair. Example: sectorId 5 and slot 2 bind 5 to
     * placeholder 1 and 2 to placeholder 2. Returns the first matching row or null, mapped exactly
     * as in getById.
     */
    public CircadianProfile getBySectorAndSlot(final long sectorId, final int slot) {
        final String _sql = "SELECT * FROM Circadian where sectorId = ? and slot = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sectorId);
        _argIndex = 2;
        // The int slot widens to long for bindLong; the value is unchanged.
        _statement.bindLong(_argIndex, slot);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
            final CircadianProfile _result;
            // Only the first row is read; any further rows with the same sector and slot are
            // ignored.
            if (_cursor.moveToFirst()) {
                _result = new CircadianProfile();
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
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_4);
                _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.slot = _cursor.getInt(_cursorIndexOfSlot);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp_5 != 0;
                _result.mode = _cursor.getInt(_cursorIndexOfMode);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Run whether mapping succeeds or throws, releasing the cursor and the pooled query.
            _cursor.close();
            _statement.release();
        }
    }
}
