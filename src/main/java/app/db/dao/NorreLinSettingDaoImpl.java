/*
 * Maps NorreLinSetting entities to and from SQLite rows through Room on the single RoomDatabase
 * passed to the constructor. The constructor builds three statement adapters and one shared update
 * statement. insert, delete, update and updateSyncState each bind through one of them inside a
 * begin, setTransactionSuccessful, end sequence. On the way in, timestamps, sync and power states
 * go through DbValueConverters and booleans become 1 or 0, and the three finders reverse those
 * steps column by column from a cursor. findBySyncState also joins Device, Sector and NorreLin to
 * attach two uuids and a slot to each row.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.automation.dto.DeviceSectorSlotAstroEntity;
import app.db.entity.NorreLinSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for NorreLinSetting rows. Each write method runs in its own transaction, so a
 * failure leaves the table unchanged. The three finders only read and open no transaction.
 */
public final class NorreLinSettingDaoImpl implements DeviceDao5 {

    /**
     * Every adapter, the shared statement and each query below run against this one database, so
     * all of them see the same transaction state.
     */
    public final RoomDatabase database;

    /**
     * Used only by insert; it binds all 16 columns of one entity in the order of its column list.
     */
    public final EntityInsertionAdapter<NorreLinSetting> insertionAdapter;

    /**
     * Used only by delete; it binds nothing but serverId, the value matched against the id column.
     */
    public final EntityDeletionOrUpdateAdapter<NorreLinSetting> deletionAdapter;

    /**
     * Used only by update; it binds the same 16 columns as the insert adapter and then serverId a
     * second time for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<NorreLinSetting> updateAdapter;

    /**
     * One statement shared across calls: a caller must acquire it and hand it back with release,
     * as updateSyncState does in its finally block.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    /**
     * Only builds the adapters and the statement; no SQL runs until one of the methods below is
     * called.
     */
    public NorreLinSettingDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<NorreLinSetting>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE turns a conflicting row into a silent skip instead of an exception.
                // nullif(?, 0) means a serverId of 0 reaches the id column as NULL, while any
                // other value, such as 42, is stored as given. The 16 placeholders follow the
                // column list, so the bind indexes below must keep exactly that order.
                return "INSERT OR IGNORE INTO `NorreLinSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`norreLinId`,`deviceId`,`level`,`power`,`enabled`,`midnightLevel`,`midnightPower`,`midnightWarmWhite`,`warmWhite`,`circadianEnabled`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final NorreLinSetting value) {
                // A null result from DbValueConverters.toTimestamp is stored as SQL NULL, so all three ...At columns
                // may be empty in the table.
                final Long _tmp;
                _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp_2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_2);
                }
                // Index 4 is the nullif placeholder, so an entity whose serverId is still 0 is
                // written with a NULL id rather than a literal 0.
                stmt.bindLong(4, value.serverId);
                final int _tmp_3;
                // Booleans are stored as integers, true as 1 and false as 0; the finders read any
                // nonzero value back as true.
                _tmp_3 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final long _tmp_4;
                // Sync and power states are written as the long that DbValueConverters returns,
                // and the finders map them back with toSyncState and toPowerState, so each pair of
                // converters must stay inverse to each other.
                _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_4);
                stmt.bindLong(7, value.norreLinId);
                stmt.bindLong(8, value.deviceId);
                stmt.bindLong(9, value.level);
                final long _tmp_5;
                _tmp_5 = DbValueConverters.fromPowerState(value.power);
                stmt.bindLong(10, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.enabled ? 1 : 0;
                stmt.bindLong(11, _tmp_6);
                stmt.bindLong(12, value.midnightLevel);
                final long _tmp_7;
                _tmp_7 = DbValueConverters.fromPowerState(value.midnightPower);
                stmt.bindLong(13, _tmp_7);
                stmt.bindLong(14, value.midnightWarmWhite);
                stmt.bindLong(15, value.warmWhite);
                final int _tmp_8;
                _tmp_8 = value.circadianEnabled ? 1 : 0;
                stmt.bindLong(16, _tmp_8);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NorreLinSetting>(database) {
            @Override
            public String createQuery() {
                // Matches on id alone, bound from serverId; every other field of the entity is
                // ignored, and a serverId with no matching row deletes nothing and raises no
                // error.
                return "DELETE FROM `NorreLinSetting` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final NorreLinSetting value) {
                stmt.bindLong(1, value.serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NorreLinSetting>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values break a uniqueness constraint, SQLite
                // removes the conflicting rows instead of failing. There are 17 placeholders: the
                // 16 SET columns, then the WHERE id.
                return "UPDATE OR REPLACE `NorreLinSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`norreLinId` = ?,`deviceId` = ?,`level` = ?,`power` = ?,`enabled` = ?,`midnightLevel` = ?,`midnightPower` = ?,`midnightWarmWhite` = ?,`warmWhite` = ?,`circadianEnabled` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final NorreLinSetting value) {
                // Bindings 1 to 16 mirror the insert adapter, except that index 4 binds serverId
                // directly, with no nullif, so a serverId of 0 is written as 0 here.
                final Long _tmp;
                _tmp = DbValueConverters.toTimestamp(value.createdAt);
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DbValueConverters.toTimestamp(value.updatedAt);
                if (_tmp_1 == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = DbValueConverters.toTimestamp(value.serverUpdatedAt);
                if (_tmp_2 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_2);
                }
                stmt.bindLong(4, value.serverId);
                final int _tmp_3;
                _tmp_3 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final long _tmp_4;
                _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_4);
                stmt.bindLong(7, value.norreLinId);
                stmt.bindLong(8, value.deviceId);
                stmt.bindLong(9, value.level);
                final long _tmp_5;
                _tmp_5 = DbValueConverters.fromPowerState(value.power);
                stmt.bindLong(10, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.enabled ? 1 : 0;
                stmt.bindLong(11, _tmp_6);
                stmt.bindLong(12, value.midnightLevel);
                final long _tmp_7;
                _tmp_7 = DbValueConverters.fromPowerState(value.midnightPower);
                stmt.bindLong(13, _tmp_7);
                stmt.bindLong(14, value.midnightWarmWhite);
                stmt.bindLong(15, value.warmWhite);
                final int _tmp_8;
                _tmp_8 = value.circadianEnabled ? 1 : 0;
                stmt.bindLong(16, _tmp_8);
                // The WHERE id takes the same serverId as SET id at index 4, so the key never
                // changes: serverId 42 gives SET id = 42 ... WHERE id = 42. An entity whose
                // serverId matches no row updates nothing.
                stmt.bindLong(17, value.serverId);
            }
        };
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second is the state being
                // matched, which is why updateSyncState binds toState before fromState.
                final String _query = "Update NorreLinSetting set syncState = ? where syncState = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final TimestampedEntity object) {
        // The insert runs inside its own transaction, and setTransactionSuccessful is reached only
        // after insertAndReturnId returns; if anything throws first, endTransaction rolls the
        // insert back.
        database.beginTransaction();
        try {
            // Returns the new rowid, or -1 when OR IGNORE skipped the row. An argument that is not
            // an NorreLinSetting throws ClassCastException before anything is written.
            final long _result = insertionAdapter.insertAndReturnId((NorreLinSetting)object);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both the normal and the exception path, so the transaction is never left
            // open, even when the cast fails.
            database.endTransaction();
        }
    }

    @Override
    public void delete(final TimestampedEntity object) {
        database.beginTransaction();
        try {
            // The cast throws ClassCastException for any argument other than NorreLinSetting,
            // before anything is bound. The row count that handle returns is discarded, so
            // deleting a missing row looks the same to the caller as a successful delete.
            deletionAdapter.handle((NorreLinSetting)object);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final TimestampedEntity object) {
        database.beginTransaction();
        try {
            // As in delete, the affected-row count is dropped, so the caller cannot tell whether
            // any row matched serverId.
            updateAdapter.handle((NorreLinSetting)object);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Moves every row in fromState to toState.
    @Override
    public void updateSyncState(final SyncableEntity.SyncState fromState, final SyncableEntity.SyncState toState) {
        // The statement is acquired before the transaction begins, and its release sits in the
        // same finally, so it is handed back on every path, including a failed bind or update.
        final SupportSQLiteStatement _stmt = updateSyncStateStatement.acquire();
        database.beginTransaction();
        try {
            final long _tmp;
            // toState goes to placeholder 1, the SET, and fromState to placeholder 2, the WHERE;
            // swapping the two would move rows in the opposite direction. When fromState equals
            // toState, the matched rows keep the state they already had.
            _tmp = DbValueConverters.fromSyncState(toState);
            _stmt.bindLong(1, _tmp);
            final long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(fromState);
            _stmt.bindLong(2, _tmp_1);
            // Rows marked deleted are moved as well, since the WHERE clause tests syncState only;
            // the count of changed rows is not returned.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released only after endTransaction, so the next caller's acquire can reuse the
            // statement that was just closed out.
            updateSyncStateStatement.release(_stmt);
        }
    }

    @Override
    public List<DeviceSectorSlotAstroEntity> findBySyncState(final SyncableEntity.SyncState fromState) {
        // The inner joins drop any setting whose Device, that device's Sector, or whose NorreLin
        // row is missing. The list can therefore be shorter than the number of rows in fromState.
        // The aliases sectorUuid, deviceUuid and slot must match the names looked up below.
        final String _sql = "SELECT NorreLinSetting.*, Sector.uuid as sectorUuid, Device.uuid as deviceUuid, NorreLin.slot as slot FROM NorreLinSetting inner join Device on Device.id = NorreLinSetting.deviceId inner join Sector on Sector.id = Device.sectorId inner join NorreLin on NorreLin.id = NorreLinSetting.norreLinId where NorreLinSetting.syncState = ?";
        // Taken from Room's shared query pool with one argument slot; the finally block releases
        // it together with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final long _tmp;
        // Same converter the writers use, so the number bound here matches the stored syncState
        // values.
        _tmp = DbValueConverters.fromSyncState(fromState);
        _statement.bindLong(1, _tmp);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent, so a
            // renamed column or alias fails here, before any row is read.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // Only NorreLinSetting.* and three aliased columns are selected, so "id" here is the
            // setting's own id, not the id of Device, Sector or NorreLin.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfNorreLinId = _cursor.getColumnIndexOrThrow("norreLinId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfMidnightLevel = _cursor.getColumnIndexOrThrow("midnightLevel");
            final int _cursorIndexOfMidnightPower = _cursor.getColumnIndexOrThrow("midnightPower");
            final int _cursorIndexOfMidnightWarmWhite = _cursor.getColumnIndexOrThrow("midnightWarmWhite");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            // Sized from the cursor's row count; when nothing matches, the loop never runs and an
            // empty list is returned, never null.
            final List<DeviceSectorSlotAstroEntity> _result = new ArrayList<DeviceSectorSlotAstroEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeviceSectorSlotAstroEntity _item;
                _item = new DeviceSectorSlotAstroEntity();
                final Long _tmp_1;
                // isNull is checked first because getLong alone cannot show that a column is NULL,
                // so a NULL ...At column reaches fromTimestamp as a null Long and not as a number.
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
                // The id column fills serverId, reversing the mapping that the insert and update
                // adapters use at index 4.
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero stored value reads as true, not only 1.
                _item.markDeleted = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
                // Reverses fromSyncState; rows are returned whatever their markDeleted flag,
                // because the query filters on syncState alone.
                _item.syncState = DbValueConverters.toSyncState(_tmp_5);
                _item.norreLinId = _cursor.getLong(_cursorIndexOfNorreLinId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfPower);
                _item.power = DbValueConverters.toPowerState(_tmp_6);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_7 != 0;
                _item.midnightLevel = _cursor.getInt(_cursorIndexOfMidnightLevel);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfMidnightPower);
                _item.midnightPower = DbValueConverters.toPowerState(_tmp_8);
                _item.midnightWarmWhite = _cursor.getInt(_cursorIndexOfMidnightWarmWhite);
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _item.circadianEnabled = _tmp_9 != 0;
                // sectorUuid and deviceUuid come from the Sector and Device rows reached through
                // the joins, not from NorreLinSetting itself.
                _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
                _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                // The slot belongs to the NorreLin row joined on norreLinId; a setting with
                // norreLinId 5 takes the slot of NorreLin 5.
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally returns the pooled
            // RoomSQLiteQuery even when a column lookup or a converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every setting whose norreLinId matches, with no joins, so rows come back even if no
     * NorreLin row exists for that id; deleted-marked rows are included too, and no match gives an
     * empty list.
     */
    public List<NorreLinSetting> findByNorreLinId(final long norreLinId) {
        final String _sql = "SELECT * From NorreLinSetting where norreLinId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, norreLinId);
        final Cursor _cursor = database.query(_statement);
        try {
            // The same 16 columns as findBySyncState, without the three joined aliases; each
            // lookup throws if the column is missing from the table.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfNorreLinId = _cursor.getColumnIndexOrThrow("norreLinId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfMidnightLevel = _cursor.getColumnIndexOrThrow("midnightLevel");
            final int _cursorIndexOfMidnightPower = _cursor.getColumnIndexOrThrow("midnightPower");
            final int _cursorIndexOfMidnightWarmWhite = _cursor.getColumnIndexOrThrow("midnightWarmWhite");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            // Presized from the row count, so an id with no settings yields an empty list rather
            // than null.
            final List<NorreLinSetting> _result = new ArrayList<NorreLinSetting>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NorreLinSetting _item;
                _item = new NorreLinSetting();
                final Long _tmp;
                // NULL timestamps stay null before conversion, matching the bindNull calls used by
                // the writers.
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
                // serverId is filled from the id column, so an entity read here can be passed
                // straight to update or delete.
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero value counts as true.
                _item.markDeleted = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                _item.norreLinId = _cursor.getLong(_cursorIndexOfNorreLinId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPower);
                _item.power = DbValueConverters.toPowerState(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_6 != 0;
                _item.midnightLevel = _cursor.getInt(_cursorIndexOfMidnightLevel);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMidnightPower);
                _item.midnightPower = DbValueConverters.toPowerState(_tmp_7);
                _item.midnightWarmWhite = _cursor.getInt(_cursorIndexOfMidnightWarmWhite);
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _item.circadianEnabled = _tmp_8 != 0;
                _result.add(_item);
            }
            // The list is built and returned outside any transaction, so a write on another
            // connection between the query and the reads is not excluded.
            return _result;
        } finally {
            // Runs even if a column lookup throws, so the cursor is closed and the pooled query
            // returned on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same mapping as findByNorreLinId, filtered on deviceId instead: deviceId 7 returns every
     * setting of device 7, whatever its syncState or markDeleted flag, and no joins are made, so a
     * missing Device row does not drop anything.
     */
    public List<NorreLinSetting> findByDeviceId(final long deviceId) {
        final String _sql = "SELECT * From NorreLinSetting where deviceId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, deviceId);
        final Cursor _cursor = database.query(_statement);
        try {
            // Each lookup throws IllegalArgumentException if the table lacks the column, before
            // the loop starts.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfNorreLinId = _cursor.getColumnIndexOrThrow("norreLinId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfMidnightLevel = _cursor.getColumnIndexOrThrow("midnightLevel");
            final int _cursorIndexOfMidnightPower = _cursor.getColumnIndexOrThrow("midnightPower");
            final int _cursorIndexOfMidnightWarmWhite = _cursor.getColumnIndexOrThrow("midnightWarmWhite");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            // An empty result gives an empty list rather than null.
            final List<NorreLinSetting> _result = new ArrayList<NorreLinSetting>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NorreLinSetting _item;
                _item = new NorreLinSetting();
                final Long _tmp;
                // A NULL column is kept as a null Long, because getLong alone would not show that
                // the value was NULL.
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
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                // Uses the same converter pair as the writers, so a value written through
                // fromSyncState reads back as the same state.
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                _item.norreLinId = _cursor.getLong(_cursorIndexOfNorreLinId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPower);
                _item.power = DbValueConverters.toPowerState(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_6 != 0;
                _item.midnightLevel = _cursor.getInt(_cursorIndexOfMidnightLevel);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMidnightPower);
                _item.midnightPower = DbValueConverters.toPowerState(_tmp_7);
                _item.midnightWarmWhite = _cursor.getInt(_cursorIndexOfMidnightWarmWhite);
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                // Any nonzero stored value reads as true, as in the other two finders.
                _item.circadianEnabled = _tmp_8 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement here returns the pooled query on both
            // the normal and the exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
