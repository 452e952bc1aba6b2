/*
 * Reads and writes Group rows in the SGGroup SQLite table through Room, converting between table
 * columns and Group fields by hand. Writes use three statement adapters and one shared statement
 * built once in the constructor, and each write runs inside its own transaction on the shared
 * RoomDatabase. One-shot reads acquire a pooled RoomSQLiteQuery, bind arguments, copy each cursor
 * row into a new object, then close the cursor and release the query in a finally block. The two
 * observe methods instead keep their bound query alive inside a ComputableLiveData that re-runs it
 * on the database's query executor. findBySyncState joins Sector so each result also carries its
 * sector's uuid.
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

import app.automation.dto.GroupPhotoRecord;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements VersionDao, whose insert, update and delete take a TimestampedEntity. Each of those
 * casts straight to Group, so passing any other TimestampedEntity subtype throws
 * ClassCastException before a transaction is opened.
 */
public final class GroupDaoImpl implements VersionDao {
    /**
     * Used only by insert(). Because the SQL is INSERT OR IGNORE, a row that breaks a constraint
     * is skipped instead of raising an error; Android's executeInsert then reports -1 instead of a
     * new row id.
     */
    public final EntityInsertionAdapter<Group> insertAdapter;

    /**
     * Used only by update(); binds every column plus the id used in the WHERE clause, so the whole
     * row is rewritten from the Group.
     */
    public final EntityDeletionOrUpdateAdapter<Group> updateAdapter;

    /**
     * Used only by delete(); matches on the id column alone, so the other fields of the passed
     * Group do not affect which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<Group> deleteAdapter;

    /**
     * Single reusable UPDATE statement for updateSyncState; callers must pair each acquire with a
     * release so the compiled statement can be handed out again.
     */
    public final SharedSQLiteStatement syncStateStatement;

    /**
     * Every method goes through this instance for transactions, queries, the invalidation tracker
     * and the query executor.
     */
    public final RoomDatabase database;

    /**
     * Only builds the adapters and the shared statement here; no SQL runs until a DAO method is
     * called.
     */
    public GroupDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = (new EntityInsertionAdapter<Group>(database) {
            @Override
            public String createQuery() {
                // Column list and placeholder order must stay in step with bind(): position 1 is
                // createdAt and position 17 is sectorId. nullif(?, 0) stores NULL in id when
                // serverId is 0, which lets SQLite choose the id if id is the table's integer
                // primary key; any other serverId is stored as given.
                return "INSERT OR IGNORE INTO `SGGroup`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`name`,`meshId`,`uuid`,`displayOrder`,`usePhoto`,`isMaster`,`warmWhite`,`iconId`,`power`,`level`,`sectorId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                // Timestamps go through DbValueConverters.toTimestamp to become a nullable Long. A
                // null result takes the bindNull branch, because unboxing it for bindLong would
                // throw NullPointerException.
                Long tmpCreatedAt = DbValueConverters.toTimestamp(value.createdAt);
                if (tmpCreatedAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long) tmpCreatedAt);
                }
                Long tmpUpdatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (tmpUpdatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, (long) tmpUpdatedAt);
                }
                Long tmpServerUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (tmpServerUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, (long) tmpServerUpdatedAt);
                }
                // serverId feeds the nullif(?, 0) placeholder, so 0 here becomes NULL in the
                // stored row.
                stmt.bindLong(4, value.serverId);
                // Booleans are stored as integers 1 or 0; the readers turn any non-zero value back
                // into true.
                stmt.bindLong(5, value.markDeleted ? 1 : 0L);
                // The enum is stored as the number fromSyncState returns; readers reverse it with
                // toSyncState, so the two converters must stay inverses.
                long tmpSyncState = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, tmpSyncState);
                // Android's bindString rejects null, so a null name is bound as SQL NULL instead.
                if (value.name == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.name);
                }
                stmt.bindLong(8, value.meshId);
                // Same null handling as name; a null uuid is stored as SQL NULL.
                if (value.uuid == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.uuid);
                }
                stmt.bindLong(10, value.displayOrder);
                stmt.bindLong(11, value.usePhoto ? 1 : 0L);
                stmt.bindLong(12, value.isMaster ? 1 : 0L);
                // Position 13 is the warmWhite column, filled from getSlotCount().
                long l = value.getSlotCount();
                stmt.bindLong(13, l);
                stmt.bindLong(14, value.iconId);
                // Power state is stored as the number returned by fromPowerState in the power
                // column at position 15.
                long l2 = DbValueConverters.fromPowerState(value.getState());
                stmt.bindLong(15, l2);
                long l3 = value.getLevel();
                stmt.bindLong(16, l3);
                // Position 17 is the sectorId column, filled from gatewayId.
                stmt.bindLong(17, value.gatewayId);
            }
        });
        new AtomicBoolean(false);
        this.deleteAdapter = (new EntityDeletionOrUpdateAdapter<Group>(database) {
            @Override
            public String createQuery() {
                // Removes at most one row, because only the id column is matched.
                return "DELETE FROM `SGGroup` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                // The only value bound; with serverId 7 the statement becomes a delete of the row
                // whose id is 7.
                stmt.bindLong(1, value.serverId);
            }
        });
        this.updateAdapter = (new EntityDeletionOrUpdateAdapter<Group>(database) {
            @Override
            public String createQuery() {
                // 17 SET placeholders in the same order as the INSERT, plus an 18th for the WHERE
                // key. OR REPLACE means that if the new values clash with a unique constraint held
                // by another row, SQLite deletes that other row and lets this update go through.
                return "UPDATE OR REPLACE `SGGroup` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`name` = ?,`meshId` = ?,`uuid` = ?,`displayOrder` = ?,`usePhoto` = ?,`isMaster` = ?,`warmWhite` = ?,`iconId` = ?,`power` = ?,`level` = ?,`sectorId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Group value) {
                Long tmpCreatedAt = DbValueConverters.toTimestamp(value.createdAt);
                if (tmpCreatedAt == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, (long) tmpCreatedAt);
                }
                Long tmpUpdatedAt = DbValueConverters.toTimestamp(value.updatedAt);
                if (tmpUpdatedAt == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, (long) tmpUpdatedAt);
                }
                Long tmpServerUpdatedAt = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (tmpServerUpdatedAt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, (long) tmpServerUpdatedAt);
                }
                stmt.bindLong(4, value.serverId);
                stmt.bindLong(5, value.markDeleted ? 1 : 0L);
                long tmpSyncState = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, tmpSyncState);
                if (value.name == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.name);
                }
                stmt.bindLong(8, value.meshId);
                if (value.uuid == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.uuid);
                }
                stmt.bindLong(10, value.displayOrder);
                stmt.bindLong(11, value.usePhoto ? 1 : 0L);
                stmt.bindLong(12, value.isMaster ? 1 : 0L);
                long l = value.getSlotCount();
                stmt.bindLong(13, l);
                stmt.bindLong(14, value.iconId);
                long l2 = DbValueConverters.fromPowerState(value.getState());
                stmt.bindLong(15, l2);
                long l3 = value.getLevel();
                stmt.bindLong(16, l3);
                stmt.bindLong(17, value.gatewayId);
                // The WHERE key also comes from serverId, the same value written to id at position
                // 4, so an update never changes a row's id; it can only rewrite the row that
                // already has that id.
                stmt.bindLong(18, value.serverId);
            }
        });
        new AtomicBoolean(false);
        this.syncStateStatement = (new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // First placeholder is the new state and second is the state being matched;
                // updateSyncState binds them in that order.
                return "Update SGGroup set syncState = ? where syncState = ?";
            }
        });
    }

    @Override
    public long insert(TimestampedEntity item) {
        Group group = (Group) item;
        this.database.beginTransaction();

        long id;
        try {
            long rowId = this.insertAdapter.insertAndReturnId(group);
            this.database.setTransactionSuccessful();
            // Holds the row id from the insert, or -1 when INSERT OR IGNORE skipped the row.
            id = rowId;
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    @Override
    public void update(TimestampedEntity item) {
        Group group = (Group) item;
        this.database.beginTransaction();

        try {
            // Commits only if this returns normally; a constraint error not absorbed by OR REPLACE
            // propagates and the transaction rolls back.
            this.updateAdapter.handle(group);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(TimestampedEntity item) {
        Group group = (Group) item;
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handle(group);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Lists the non-deleted, non-master groups whose sectorId equals the argument, sorted by
     * displayOrder ascending. An empty list, never null, comes back when nothing matches.
     */
    public List<Group> findBySectorId(long sectorId) {
        // Takes a query from Room's pool sized for one argument; it must be released once the
        // cursor is done, which the finally block does.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * From SGGroup where sectorId = ? and markDeleted = 0  and isMaster=0 ORDER BY displayOrder", 1);
        int _argIndex = 1;

        roomQuery.bindLong(_argIndex, sectorId);
        Cursor _cursor = this.database.query(roomQuery);

        ArrayList<Group> groups;
        try {
            // Column positions are looked up by name once, before the row loop.
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // so renaming a column breaks this method at this point rather than silently.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
            int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            // Index of the sectorId column, read further down into gatewayId.
            int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
            // Sized to the cursor's row count so the list does not regrow while rows are added.
            ArrayList<Group> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Group _item = new Group();
                Long _tmp;
                // Checks for NULL first so an empty timestamp reaches fromTimestamp as null
                // instead of as the 0 that getLong would give.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }

                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }

                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }

                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                // Group.serverId comes from the table's id column.
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                // Any non-zero integer counts as true; a stored 1 gives markDeleted true and 0
                // gives false.
                int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                boolean _tmp_2;
                if (_tmp_1 != 0) {
                    _tmp_2 = true;
                } else {
                    _tmp_2 = false;
                }

                _item.markDeleted = _tmp_2;

                // Stored number goes back through toSyncState, the inverse of fromSyncState used
                // on writes.
                int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_3);

                // getString returns null for a NULL column, so name and uuid may be null on the
                // returned objects.
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                _item.usePhoto = _tmp_1 != 0;

                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                _item.isMaster = _tmp_1 != 0;

                _cursor.getInt(_cursorIndexOfWarmWhite);
                _item.iconId = _cursor.getInt(_cursorIndexOfIconId);
                DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));


                _cursor.getInt(_cursorIndexOfLevel);

                // sectorId column is copied into gatewayId, mirroring how the adapters write it.
                _item.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
                _result.add(_item);
            }

            ArrayList<Group> loaded = _result;
            groups = loaded;
        } finally {
            // Runs even if a column lookup or conversion throws, so the cursor is closed and the
            // pooled query returned; the query must not be touched after release.
            _cursor.close();
            roomQuery.release();
        }

        return groups;
    }

    /**
     * Fetches one row by id with no markDeleted or isMaster filter, so soft-deleted and master
     * groups are returned too. Returns null when no row has that id.
     */
    public Group findById(long serverId) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * From SGGroup where id = ?", 1);
        roomQuery.bindLong(1, serverId);
        Cursor _cursor = this.database.query(roomQuery);

        Group group;
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
            int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
            Group _result;

            // Only the first row is read; moveToFirst returning false means no match, and null is
            // returned.
            if (_cursor.moveToFirst()) {
                _result = new Group();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }

                _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }

                _result.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }

                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                boolean _tmp_2;
                if (_tmp_1 != 0) {
                    _tmp_2 = true;
                } else {
                    _tmp_2 = false;
                }

                _result.markDeleted = _tmp_2;

                int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_3);

                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                _result.usePhoto = _tmp_1 != 0;

                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                _result.isMaster = _tmp_1 != 0;

                _cursor.getInt(_cursorIndexOfWarmWhite);
                _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
                DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));


                _cursor.getInt(_cursorIndexOfLevel);

                _result.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
            } else {
                _result = null;
            }

            Group found = _result;
            group = found;
        } finally {
            _cursor.close();
            roomQuery.release();
        }

        return group;
    }


    /**
     * Compares upper() of both sides, so the match ignores letter case: "ab12" finds a row stored
     * as "AB12". SQLite's built-in upper() only folds ASCII letters. Returns the first matching
     * row or null.
     */
    public Group findByUuid(String uuid) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * From SGGroup where upper(uuid) = upper(?)", 1);
        int _argIndex = 1;
        // A null argument is bound as SQL NULL; upper(NULL) = upper(NULL) is never true in SQL, so
        // a null uuid always yields null.
        if (uuid == null) {
            roomQuery.bindNull(_argIndex);
        } else {
            roomQuery.bindString(_argIndex, uuid);
        }

        Cursor _cursor = this.database.query(roomQuery);

        Group group;
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
            int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
            Group _result;

            // If several rows have uuids that differ only in case, only the first one the cursor
            // returns is used.
            if (_cursor.moveToFirst()) {
                _result = new Group();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }

                _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }

                _result.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }

                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                boolean _tmp_2;
                if (_tmp_1 != 0) {
                    _tmp_2 = true;
                } else {
                    _tmp_2 = false;
                }

                _result.markDeleted = _tmp_2;

                int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_3);

                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                _result.usePhoto = _tmp_1 != 0;

                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                _result.isMaster = _tmp_1 != 0;

                _cursor.getInt(_cursorIndexOfWarmWhite);
                _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
                DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));


                _cursor.getInt(_cursorIndexOfLevel);

                _result.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
            } else {
                _result = null;
            }

            Group found = _result;
            group = found;
        } finally {
            _cursor.close();
            roomQuery.release();
        }

        return group;
    }

    /**
     * Live version of findBySectorId with the same filter and ordering. The query is acquired and
     * bound once, here, and reused by every recompute, so the sector id cannot change for this
     * LiveData.
     */
    public LiveData<List<Group>> observeBySectorId(long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * From SGGroup where sectorId = ? and markDeleted = 0  and isMaster=0 ORDER BY displayOrder", 1);
        int _argIndex = 1;
        statement.bindLong(_argIndex, id);
        // ComputableLiveData runs compute() on the database's query executor and publishes each
        // result through the LiveData returned by getLiveData().
        return new ComputableLiveData<List<Group>>(this.database.getQueryExecutor()) {

            public InvalidationTracker.Observer __observer;

            @Override
            public List<Group> compute() {
                // Registers a table observer lazily on the first compute, built from this
                // computable and the SGGroup table name. addWeakObserver lets the tracker hold it
                // without keeping this LiveData reachable.
                if (this.__observer == null) {
                    this.__observer = new SyncInvalidationObserver(this, "SGGroup");
                    GroupDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.__observer);
                }

                // Reuses the single bound statement on every run, which is why only the cursor is
                // closed below and the statement stays unreleased.
                Cursor _cursor = GroupDaoImpl.this.database.query(statement);

                ArrayList<Group> groups;
                try {
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
                    int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
                    int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
                    int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
                    int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
                    int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
                    int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
                    int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                    int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
                    ArrayList<Group> _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        Group _item = new Group();
                        Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }

                        _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }

                        _item.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                        }

                        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                        int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        boolean _tmp_2;
                        if (_tmp_1 != 0) {
                            _tmp_2 = true;
                        } else {
                            _tmp_2 = false;
                        }

                        _item.markDeleted = _tmp_2;

                        int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                        _item.syncState = DbValueConverters.toSyncState(_tmp_3);

                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                        _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                        _item.usePhoto = _tmp_1 != 0;

                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                        _item.isMaster = _tmp_1 != 0;

                        _cursor.getInt(_cursorIndexOfWarmWhite);
                        _item.iconId = _cursor.getInt(_cursorIndexOfIconId);
                        DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));

                        _cursor.getInt(_cursorIndexOfLevel);

                        _item.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
                        _result.add(_item);
                    }

                    ArrayList<Group> loaded = _result;
                    groups = loaded;
                } finally {
                    // Closes only the cursor; releasing the statement here would break the next
                    // recompute.
                    _cursor.close();
                }

                return groups;
            }

            @Override
            public void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the largest displayOrder among rows with markDeleted = 0, including master groups;
     * rows 1, 4 and 2 give 4. An empty table, or one where every row is soft-deleted, gives 0.
     */
    public int getMaxDisplayOrder() {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT displayOrder From SGGroup where markDeleted = 0 ORDER BY displayOrder DESC LIMIT 1", 0);
        Cursor _cursor = this.database.query(roomQuery);

        int maxOrder;
        try {
            // Reads column 0 because the query selects only displayOrder.
            if (_cursor.moveToFirst()) {
                maxOrder = _cursor.getInt(0);
                // Returning from inside try still runs the finally block, so the cursor is closed
                // and the query released on this path too.
                return maxOrder;
            }

            // Fallback used only when the query produced no row.
            maxOrder = 0;
        } finally {
            _cursor.close();
            roomQuery.release();
        }

        return maxOrder;
    }

    /**
     * Returns the row with the greatest serverUpdatedAt, with no deleted or master filter, or null
     * on an empty table. SQLite sorts NULL lowest, so with DESC a row with a NULL timestamp is
     * returned only when no row has a non-NULL one.
     */
    public Group findLatestServerUpdated() {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * From SGGroup order by serverUpdatedAt desc limit 1", 0);
        Cursor _cursor = this.database.query(roomQuery);

        Group group;
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
            int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
            Group _result;
            // LIMIT 1 means at most one row; an absent row leaves the result null.
            if (_cursor.moveToFirst()) {
                _result = new Group();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }

                _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                _result.serverId = _cursor.getLong(_cursorIndexOfServerId);

                int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                boolean _tmp_2;
                if (_tmp_1 != 0) {
                    _tmp_2 = true;
                } else {
                    _tmp_2 = false;
                }
                _result.markDeleted = _tmp_2;
                int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_3);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);

                _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                _result.usePhoto = _tmp_1 != 0;

                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                _result.isMaster = _tmp_1 != 0;

                _cursor.getInt(_cursorIndexOfWarmWhite);
                _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
                DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));


                _cursor.getInt(_cursorIndexOfLevel);

                _result.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
            } else {
                _result = null;
            }

            Group found = _result;
            group = found;
        } finally {
            _cursor.close();
            roomQuery.release();
        }

        return group;
    }

    /**
     * Live single-row lookup by id that emits null while no row has that id. Like
     * observeBySectorId, the id is bound once and the query is released only in finalize.
     */
    public LiveData<Group> observeById(long id) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * From SGGroup where id = ?", 1);
        statement.bindLong(1, id);
        return new ComputableLiveData<Group>(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer __observer;

            @Override
            public Group compute() {
                // Same lazy weak registration as in observeBySectorId, here with a
                // SectorTableObserver3 built from this computable and the SGGroup table name.
                if (this.__observer == null) {
                    this.__observer = new SectorTableObserver3(this, "SGGroup");
                    GroupDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.__observer);
                }

                // Re-runs the same bound statement each time; the cursor is closed per run but the
                // statement is kept.
                Cursor _cursor = GroupDaoImpl.this.database.query(statement);

                Group group;
                try {
                    int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
                    int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
                    int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
                    int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
                    int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
                    int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
                    int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
                    int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
                    int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                    int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
                    Group _result;
                    // Only the first row is used; an empty result produces a null value.
                    if (_cursor.moveToFirst()) {
                        _result = new Group();
                        Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }

                        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }

                        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                        }

                        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
                        int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        boolean _tmp_2;
                        if (_tmp_1 != 0) {
                            _tmp_2 = true;
                        } else {
                            _tmp_2 = false;
                        }

                        _result.markDeleted = _tmp_2;

                        int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                        _result.syncState = DbValueConverters.toSyncState(_tmp_3);

                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                        _result.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                        _result.usePhoto = _tmp_1 != 0;

                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                        _result.isMaster = _tmp_1 != 0;

                        _cursor.getInt(_cursorIndexOfWarmWhite);
                        _result.iconId = _cursor.getInt(_cursorIndexOfIconId);
                        DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));


                        _cursor.getInt(_cursorIndexOfLevel);

                        _result.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
                    } else {
                        _result = null;
                    }

                    Group found = _result;
                    group = found;
                } finally {
                    _cursor.close();
                }

                return group;
            }

            @Override
            public void finalize() {
                statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState syncStateFrom, SyncableEntity.SyncState syncStateTo) {
        // Borrows the shared compiled statement; the finally block hands it back after the
        // transaction ends, whether or not the update succeeded.
        SupportSQLiteStatement stmt = this.syncStateStatement.acquire();
        this.database.beginTransaction();

        try {
            long tmpSyncStateTo = DbValueConverters.fromSyncState(syncStateTo);
            // Position 1 is the SET value, so it takes the target state; swapping this with
            // position 2 would move rows in the opposite direction.
            stmt.bindLong(1, tmpSyncStateTo);
            long tmpSyncStateFrom = DbValueConverters.fromSyncState(syncStateFrom);
            stmt.bindLong(2, tmpSyncStateFrom);
            // The number of changed rows is not returned; zero matches is not treated as an error.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.syncStateStatement.release(stmt);
        }

    }

    @Override
    public List<GroupPhotoRecord> findBySyncState(SyncableEntity.SyncState syncState) {
        // Aliasing Sector.uuid as sectorUuid keeps it apart from the group's own uuid column, so
        // the name lookups below find only SGGroup columns plus this one.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT SGGroup.*, Sector.uuid as sectorUuid FROM SGGroup inner join Sector on Sector.id = SGGroup.sectorId where SGGroup.syncState = ?", 1);
        int _argIndex = 1;
        // The filter uses the same numeric encoding as the writes, via fromSyncState.
        long tmpSyncState_2 = DbValueConverters.fromSyncState(syncState);
        roomQuery.bindLong(_argIndex, tmpSyncState_2);
        Cursor _cursor = this.database.query(roomQuery);

        ArrayList<GroupPhotoRecord> records;
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDisplayOrder = _cursor.getColumnIndexOrThrow("displayOrder");
            int _cursorIndexOfUsePhoto = _cursor.getColumnIndexOrThrow("usePhoto");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfGatewayId = _cursor.getColumnIndexOrThrow("sectorId");
            // Extra column from the join, not present in the other reads; it throws here if the
            // alias in the SQL is renamed.
            int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            ArrayList<GroupPhotoRecord> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // GroupPhotoRecord is filled with the same fields as a Group, plus sectorUuid.
                GroupPhotoRecord _item = new GroupPhotoRecord();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }

                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }

                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }

                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                int _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                boolean _tmp_2;
                if (_tmp_1 != 0) {
                    _tmp_2 = true;
                } else {
                    _tmp_2 = false;
                }

                _item.markDeleted = _tmp_2;

                int _tmp_3 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_3);

                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.displayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                _tmp_1 = _cursor.getInt(_cursorIndexOfUsePhoto);
                _item.usePhoto = _tmp_1 != 0;

                _tmp_1 = _cursor.getInt(_cursorIndexOfIsMaster);
                _item.isMaster = _tmp_1 != 0;

                _cursor.getInt(_cursorIndexOfWarmWhite);
                _item.iconId = _cursor.getInt(_cursorIndexOfIconId);
                DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));


                _cursor.getInt(_cursorIndexOfLevel);

                _item.gatewayId = _cursor.getLong(_cursorIndexOfGatewayId);
                // May be null if the matched Sector row's uuid is NULL, since getString returns
                // null for NULL columns.
                _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
                _result.add(_item);
            }

            ArrayList<GroupPhotoRecord> loaded = _result;
            records = loaded;
        } finally {
            // Closes the cursor and releases the pooled query on both the normal and the exception
            // path.
            _cursor.close();
            roomQuery.release();
        }

        return records;
    }
}
