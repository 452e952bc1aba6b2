/*
 * Persists TimerSetting rows through a RoomDatabase and maps them back into objects. Insert,
 * update and delete go through adapters that bind an entity's fields to fixed SQL inside a
 * transaction, and a shared statement moves rows from one sync state to another in bulk. Lookups
 * read one row by id, lists by device or by sync state, or the row with the latest
 * serverUpdatedAt; the sync-state lookup joins Device, Sector and Timer to add two uuids and a
 * slot. observeEnabledByDeviceIds returns LiveData that reruns, on changes to Timer or
 * TimerSetting, a two-step read: matching timers first, then fillSettingsByTimerId loads settings
 * into lists already attached to those results. The constructor builds every adapter and statement
 * once, and all of them share the one database.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.control.HeatingMode;
import app.db.convert.DateTimeConverter;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.db.entity.TimestampedEntity;
import app.automation.dto.DeviceSectorSlotEntity;
import l.a.a.h2.e.thermostat.SectorThermostatTimers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.collection.ArrayMap;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every read below maps the same fifteen TimerSetting columns the same way. Nullable timestamps go
 * through DbValueConverters, 0/1 integers become booleans, and integer codes become sync, power
 * and heating values. A column added to the table has to be added to each read mapping, to the
 * fill query's column list and to both bind methods.
 */
public final class TimerSettingDaoImpl implements ThermostatSettingDao2 {
    /**
     * Single database handle that every adapter, shared statement and query in this class runs
     * against, including the transactions begun here.
     */
    public final RoomDatabase __db;
    /**
     * Used only by insert; its statement skips a row that conflicts instead of failing.
     */
    public final EntityInsertionAdapter __insertionAdapterOfTimerSetting;
    /**
     * Used only by delete; it matches on the id column alone.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTimerSetting;
    /**
     * Used only by update; it rewrites every column of the row whose id equals the entity's
     * serverId.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfTimerSetting;
    /**
     * Reused by updateSyncState, which acquires it per call and hands it back afterwards so later
     * calls can take it again.
     */
    public final SharedSQLiteStatement __updateSyncStateQuery;

    /**
     * Only wires the adapters and the shared statement to the database; no SQL runs during
     * construction.
     */
    public TimerSettingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTimerSetting = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that violates a constraint instead of raising an error.
                // nullif(?, 0) turns a serverId of 0 into NULL for the id column, while a serverId
                // of 57 is stored as 57.
                return "INSERT OR IGNORE INTO `TimerSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`timerId`,`deviceId`,`level`,`warmWhite`,`power`,`enabled`,`settingFailed`,`circadianEnabled`,`targetThreshold`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Bind positions follow the INSERT column list, 1 to 15. Moving a column in the SQL
            // without moving its bind call would store values in the wrong columns. Nullable
            // timestamps bind NULL when the converter returns null; booleans bind as 1 or 0, so
            // enabled true becomes 1.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                final TimerSetting value = (TimerSetting) entity;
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
                // Position 4 is the argument of nullif, so this is where serverId 0 turns into
                // NULL.
                stmt.bindLong(4, value.serverId);
                final int _tmp_3;
                _tmp_3 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final long _tmp_4;
                // Sync state, power and heating mode are stored as the long codes the converters
                // produce, and the reads below turn those codes back into values.
                _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_4);
                stmt.bindLong(7, value.timerId);
                stmt.bindLong(8, value.deviceId);
                stmt.bindLong(9, value.level);
                stmt.bindLong(10, value.warmWhite);
                final long _tmp_5;
                _tmp_5 = DbValueConverters.fromPowerState(value.power);
                stmt.bindLong(11, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.enabled ? 1 : 0;
                stmt.bindLong(12, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.settingFailed ? 1 : 0;
                stmt.bindLong(13, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.circadianEnabled ? 1 : 0;
                stmt.bindLong(14, _tmp_8);
                final long _tmp_9;
                _tmp_9 = DbValueConverters.fromHeatingMode(value.targetThreshold);
                stmt.bindLong(15, _tmp_9);
            }
        };
        new AtomicBoolean(false);
        this.__deletionAdapterOfTimerSetting = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Only the id is used for deletion; a TimerSetting whose serverId matches no row
                // deletes nothing.
                return "DELETE FROM `TimerSetting` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                stmt.bindLong(1, ((TimerSetting) entity).serverId);
            }
        };
        this.__updateAdapterOfTimerSetting = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE lets SQLite remove any other row whose unique values collide with the
                // new ones, instead of aborting. The id is both set at position 4 and matched at
                // position 16 with the same serverId, so the row keeps its id.
                return "UPDATE OR REPLACE `TimerSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`timerId` = ?,`deviceId` = ?,`level` = ?,`warmWhite` = ?,`power` = ?,`enabled` = ?,`settingFailed` = ?,`circadianEnabled` = ?,`targetThreshold` = ? WHERE `id` = ?";
            }

            // Positions 1 to 15 bind exactly as in the insert adapter, so the two bodies have to
            // change together.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity) {
                final TimerSetting value = (TimerSetting) entity;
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
                stmt.bindLong(7, value.timerId);
                stmt.bindLong(8, value.deviceId);
                stmt.bindLong(9, value.level);
                stmt.bindLong(10, value.warmWhite);
                final long _tmp_5;
                _tmp_5 = DbValueConverters.fromPowerState(value.power);
                stmt.bindLong(11, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.enabled ? 1 : 0;
                stmt.bindLong(12, _tmp_6);
                final int _tmp_7;
                _tmp_7 = value.settingFailed ? 1 : 0;
                stmt.bindLong(13, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.circadianEnabled ? 1 : 0;
                stmt.bindLong(14, _tmp_8);
                final long _tmp_9;
                _tmp_9 = DbValueConverters.fromHeatingMode(value.targetThreshold);
                stmt.bindLong(15, _tmp_9);
                // Position 16 fills the WHERE id; an entity whose serverId matches no row updates
                // nothing.
                stmt.bindLong(16, value.serverId);
            }
        };
        new AtomicBoolean(false);
        // One statement object is shared across calls: acquire in updateSyncState hands it out and
        // release returns it.
        this.__updateSyncStateQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first placeholder is the new state and the second the old one. Every row in
                // the old state moves, whatever its markDeleted value; for example, old = A and
                // new = B turns every A row into B.
                final String _query = "Update TimerSetting set syncState = ? where syncState = ?";
                return _query;
            }
        };
    }

    /**
     * setTransactionSuccessful() is reached only when the adapter call returns normally, while endTransaction() runs on every path.
     * Passing a TimestampedEntity that is not a TimerSetting throws ClassCastException inside the
     * try, so endTransaction() still runs.
     */
    @Override
    public long insert(final TimestampedEntity entity) {
        // The value comes from insertAndReturnId. The return sits inside the try, so the finally
        // block ends the transaction after the result is computed but before the caller receives
        // it.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfTimerSetting.insertAndReturnId((TimerSetting)entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Runs the update adapter in its own transaction. handle's affected-row count is dropped, so
     * an entity with no matching row ends quietly.
     */
    @Override
    public void update(final TimestampedEntity entity) {
        __db.beginTransaction();
        try {
            __updateAdapterOfTimerSetting.handle((TimerSetting)entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes in its own transaction; as with update, a missing row is not reported.
     */
    @Override
    public void delete(final TimestampedEntity entity) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfTimerSetting.handle((TimerSetting)entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds and runs the shared statement inside a transaction. When old and new are equal, the
     * matching rows are rewritten with the same code.
     */
    @Override
    public void updateSyncState(final SyncableEntity.SyncState oldValue, final SyncableEntity.SyncState newValue) {
        final SupportSQLiteStatement _stmt = __updateSyncStateQuery.acquire();
        __db.beginTransaction();
        try {
            final long _tmp;
            // newValue goes to the SET placeholder and oldValue to the WHERE placeholder, matching
            // the order in the SQL text.
            _tmp = DbValueConverters.fromSyncState(newValue);
            _stmt.bindLong(1, _tmp);
            final long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(oldValue);
            _stmt.bindLong(2, _tmp_1);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is handed back only after endTransaction(), on both the success path and the
            // failure path.
            __updateSyncStateQuery.release(_stmt);
        }
    }

    /**
     * Returns null both for a missing id and for a soft-deleted row, because the filter requires
     * markDeleted = 0. Only the first cursor row is read.
     */
    public TimerSetting findById(final long id) {
        final String _sql = "SELECT * From TimerSetting where id = ? and markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // This query runs without a transaction of its own. The cursor and the pooled statement
        // are freed in finally even if a column lookup throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are resolved by name once, before any row is read;
            // getColumnIndexOrThrow fails at once if the result lacks one of them.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("timerId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final TimerSetting _result;
            if (_cursor.moveToFirst()) {
                _result = new TimerSetting();
                final Long _tmp;
                // isNull is checked before getLong so that a NULL timestamp reaches the converter
                // as null rather than as a number.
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
                // id, timerId, deviceId and the numeric columns are read directly, with no NULL
                // check.
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any non-zero integer reads back as true, which matches the 1/0 the adapters
                // write.
                _result.markDeleted = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                // The stored integer code is turned back into a SyncState by the converter that
                // mirrors fromSyncState on the write side.
                _result.syncState = DbValueConverters.toSyncState(_tmp_4);
                _result.timerId = _cursor.getLong(_cursorIndexOfTimerId);
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPower);
                _result.power = DbValueConverters.toPowerState(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfSettingFailed);
                _result.settingFailed = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _result.circadianEnabled = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfTargetThreshold);
                // The heating mode is read through HeatingMode.get, while writes go through
                // DbValueConverters.fromHeatingMode.
                _result.targetThreshold = HeatingMode.get(_tmp_9);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // release returns the RoomSQLiteQuery to its shared pool, so _statement must not be
            // touched after this.
            _statement.release();
        }
    }

    /**
     * Lists every live setting of one device. No match gives an empty list, never null, and
     * soft-deleted rows are left out.
     */
    public List<TimerSetting> findByDeviceId(final long deviceId) {
        final String _sql = "SELECT * From TimerSetting where deviceId = ? and markDeleted = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, deviceId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("timerId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            // The list is pre-sized from the row count, so it does not grow while being filled.
            final List<TimerSetting> _result = new ArrayList<TimerSetting>(_cursor.getCount());
            // moveToNext starts before the first row and visits each row once. Rows keep whatever
            // order SQLite returns, because the query has no ORDER BY.
            while (_cursor.moveToNext()) {
                final TimerSetting _item;
                _item = new TimerSetting();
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
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                _item.timerId = _cursor.getLong(_cursorIndexOfTimerId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPower);
                _item.power = DbValueConverters.toPowerState(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfSettingFailed);
                _item.settingFailed = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _item.circadianEnabled = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfTargetThreshold);
                _item.targetThreshold = HeatingMode.get(_tmp_9);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the settings in one sync state, each with its sector uuid, device uuid and timer
     * slot. The inner joins drop any setting whose device, that device's sector or its timer has
     * no row. markDeleted is not filtered here, so soft-deleted settings in this state are
     * included.
     */
    @Override
    public List<DeviceSectorSlotEntity> findBySyncState(final SyncableEntity.SyncState syncState) {
        // Only TimerSetting.* is selected unaliased, so plain names such as id and createdAt below
        // refer to TimerSetting columns; the joined values arrive under the aliases sectorUuid,
        // deviceUuid and slot.
        final String _sql = "SELECT TimerSetting.*, Sector.uuid as sectorUuid, Device.uuid as deviceUuid, Timer.slot as slot FROM TimerSetting inner join Device on Device.id = TimerSetting.deviceId inner join Sector on Sector.id = Device.sectorId inner join Timer on Timer.id = TimerSetting.timerId where TimerSetting.syncState = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp;
        // The state is bound as the same long code the adapters write, so it compares equal to the
        // stored column.
        _tmp = DbValueConverters.fromSyncState(syncState);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("timerId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            // The result is empty, not null, when no row is in the requested state.
            final List<DeviceSectorSlotEntity> _result = new ArrayList<DeviceSectorSlotEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DeviceSectorSlotEntity _item;
                _item = new DeviceSectorSlotEntity();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _item.markDeleted = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_5);
                _item.timerId = _cursor.getLong(_cursorIndexOfTimerId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfPower);
                _item.power = DbValueConverters.toPowerState(_tmp_6);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfSettingFailed);
                _item.settingFailed = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _item.circadianEnabled = _tmp_9 != 0;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfTargetThreshold);
                _item.targetThreshold = HeatingMode.get(_tmp_10);
                // The three joined values are read last, from their aliased columns, after the
                // fifteen fields shared with TimerSetting.
                _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
                _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData of timers that have at least one enabled, non-deleted setting on one of the
     * given devices, each paired with settings loaded by timer id. The ids are bound once here,
     * and every recompute reruns that same bound statement, so later changes to the deviceIds list
     * do not alter the query.
     */
    public LiveData<List<SectorThermostatTimers>> observeEnabledByDeviceIds(
            final List<Long> deviceIds) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT distinct Timer.* From Timer inner join TimerSetting on Timer.id = TimerSetting.timerId where TimerSetting.enabled = 1 and Timer.markDeleted = 0 and TimerSetting.markDeleted = 0 and deviceId in (");
        final int _inputSize = deviceIds.size();
        // Appends one placeholder per id, so three ids give in (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : deviceIds) {
            // A null id binds NULL, which an IN comparison never matches, so it adds no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // compute runs on the database's query executor, not on the caller's thread.
        return new ComputableLiveData(__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Object compute() {
                // Register once so changes to either table recompute the result
                if (_observer == null) {
                    _observer = new ZoneObserver2(this, "TimerSetting", "Timer");
                    __db.getInvalidationTracker().addObserver(_observer);
                }
                // The timer query and the settings fetch share one transaction, so both read the
                // same database state.
                __db.beginTransaction();
                try {
                    // The bound statement from the enclosing method is queried afresh on every
                    // compute.
                    final Cursor _cursor = __db.query(_statement);
                    try {
                        // Maps each timer id to the list of settings that fillSettingsByTimerId
                        // fills after the loop.
                        final ArrayMap<Long, ArrayList<TimerSetting>> _collectionSettings = new ArrayMap<Long, ArrayList<TimerSetting>>();
                        final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                        final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                        final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                        final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                        final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                        final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
                        final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
                        final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                        final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
                        final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("startTime");
                        final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("endTime");
                        final int _cursorIndexOfWeekDay = _cursor.getColumnIndexOrThrow("weekDay");
                        // Holds one item per timer row; it is empty when nothing matches.
                        final List<SectorThermostatTimers> _result = new ArrayList<SectorThermostatTimers>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final SectorThermostatTimers _item_1;
                            // A timer object is built unless all thirteen Timer columns are NULL;
                            // in that case sector stays null.
                            final boolean _isNotNull = !(_cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfUpdatedAt) && _cursor.isNull(_cursorIndexOfServerUpdatedAt) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfMarkDeleted) && _cursor.isNull(_cursorIndexOfSyncState) && _cursor.isNull(_cursorIndexOfSectorId) && _cursor.isNull(_cursorIndexOfSlot) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfWeekDay));
                            ThermostatTimer2 _tmpADevice;
                            if (_isNotNull) {
                                _tmpADevice = new ThermostatTimer2();
                                final Long _tmp;
                                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                                }
                                _tmpADevice.createdAt = DbValueConverters.fromTimestamp(_tmp);
                                final Long _tmp_1;
                                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                                    _tmp_1 = null;
                                } else {
                                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                                }
                                _tmpADevice.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                                final Long _tmp_2;
                                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                                    _tmp_2 = null;
                                } else {
                                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                                }
                                _tmpADevice.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                                _tmpADevice.serverId = _cursor.getLong(_cursorIndexOfId);
                                final int _tmp_3;
                                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                                _tmpADevice.markDeleted = _tmp_3 != 0;
                                final int _tmp_4;
                                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                                _tmpADevice.syncState = DbValueConverters.toSyncState(_tmp_4);
                                _tmpADevice.timerSetId = _cursor.getLong(_cursorIndexOfSectorId);
                                _tmpADevice.slot = _cursor.getInt(_cursorIndexOfSlot);
                                _tmpADevice.name = _cursor.getString(_cursorIndexOfName);
                                final int _tmp_5;
                                _tmp_5 = _cursor.getInt(_cursorIndexOfEnabled);
                                _tmpADevice.enabled = _tmp_5 != 0;
                                // startTime and endTime are read as text and parsed by
                                // DateTimeConverter.
                                _tmpADevice.startTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
                                _tmpADevice.endTime = DateTimeConverter.parseDateTime(_cursor.getString(_cursorIndexOfEndTime));
                                _tmpADevice.weekDay = _cursor.getInt(_cursorIndexOfWeekDay);
                            } else {
                                _tmpADevice = null;
                            }
                            // A fresh item is made for each row, whether or not a timer object was
                            // built.
                            _item_1 = new SectorThermostatTimers();
                            // Rows with the same id share one list from the map. A row with a NULL
                            // id gets no timers list assigned here.
                            if (!_cursor.isNull(_cursorIndexOfId)) {
                                final Long _tmpKey;
                                _tmpKey = _cursor.getLong(_cursorIndexOfId);
                                ArrayList<TimerSetting> _tmpADevC = _collectionSettings.get(_tmpKey);
                                if (_tmpADevC == null) {
                                    _tmpADevC = new ArrayList<TimerSetting>();
                                    _collectionSettings.put(_tmpKey, _tmpADevC);
                                }
                                // The list is attached while still empty; filling it later through
                                // the map changes this same object.
                                _item_1.timers = _tmpADevC;
                            }
                            _item_1.sector = _tmpADevice;
                            // distinct on Timer.* means a timer with several matching settings
                            // yields a single result item.
                            _result.add(_item_1);
                        }
                        // Runs after the loop, once every timer id is in the map. It loads all
                        // settings of those timers by timerId, not only the enabled ones or those
                        // of the given devices, and without a markDeleted filter.
                        fillSettingsByTimerId(_collectionSettings);
                        // Marking success before returning lets endTransaction in the outer
                        // finally commit.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed on every path; the bound statement is kept for the
                        // next compute.
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            public void finalize() {
                // The bound statement goes back to its pool only when this source object is
                // finalized, since each compute reuses it.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Appends to each list in map every TimerSetting whose timerId equals that list's key. The
     * lists are changed in place and never replaced, so holders of those lists see the new items.
     */
    public final void fillSettingsByTimerId(final ArrayMap<Long, ArrayList<TimerSetting>> map) {
        final Set<Long> __mapKeySet = map.keySet();
        // An empty map returns before any SQL is built, which also avoids an IN list with no
        // placeholders.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Split large key sets into chunks of 999 and query each one
        if (map.size() > 999) {
            // Each chunk map holds the same list objects as map, so filling a chunk fills the
            // caller's lists. For 2,500 keys this calls the method with 999, 999 and then 502
            // keys, each taking the single-query path below.
            ArrayMap<Long, ArrayList<TimerSetting>> _tmpInnerMap = new ArrayMap<>(999);
            final int _limit = map.size();
            int _mapIndex = 0;
            int _tmpIndex = 0;
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    fillSettingsByTimerId(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial chunk. When the size is an exact multiple of 999, nothing is
            // left over and the call is skipped.
            if (_tmpIndex > 0) {
                fillSettingsByTimerId(_tmpInnerMap);
            }
            // Returns so that the full map is not queried again after its chunks.
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        // Columns are listed explicitly rather than with *, so the names resolved below are fixed
        // by this SQL text.
        _stringBuilder.append("SELECT `createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`timerId`,`deviceId`,`level`,`warmWhite`,`power`,`enabled`,`settingFailed`,`circadianEnabled`,`targetThreshold` FROM `TimerSetting` WHERE `timerId` IN (");
        final int _inputSize = __mapKeySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are bound in key-set iteration order, which does not matter for an IN list.
        for (Long _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The query runs inside whatever transaction the caller holds; from
        // observeEnabledByDeviceIds, that is the compute transaction.
        final Cursor _cursor = __db.query(_stmt);
        try {
            // getColumnIndex returns -1 instead of throwing. The explicit column list always
            // includes timerId, and a -1 would return with the lists left untouched.
            final int _itemKeyIndex = _cursor.getColumnIndex("timerId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("timerId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            // Each row becomes a new TimerSetting, appended to the list of its timer.
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // The IN filter returns only keys taken from map, so this lookup finds a list
                    // for every row with a non-null timerId.
                    final ArrayList<TimerSetting> _tmpRelation = map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final TimerSetting _item_1;
                        _item_1 = new TimerSetting();
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _item_1.createdAt = DbValueConverters.fromTimestamp(_tmp);
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        _item_1.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                        }
                        _item_1.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                        _item_1.serverId = _cursor.getLong(_cursorIndexOfId);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                        _item_1.markDeleted = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                        _item_1.syncState = DbValueConverters.toSyncState(_tmp_4);
                        _item_1.timerId = _cursor.getLong(_cursorIndexOfTimerId);
                        _item_1.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                        _item_1.level = _cursor.getInt(_cursorIndexOfLevel);
                        _item_1.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfPower);
                        _item_1.power = DbValueConverters.toPowerState(_tmp_5);
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                        _item_1.enabled = _tmp_6 != 0;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfSettingFailed);
                        _item_1.settingFailed = _tmp_7 != 0;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                        _item_1.circadianEnabled = _tmp_8 != 0;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfTargetThreshold);
                        _item_1.targetThreshold = HeatingMode.get(_tmp_9);
                        // Settings are appended in cursor order, and a list that already held
                        // items keeps them ahead of the new ones.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns the row with the greatest serverUpdatedAt, soft-deleted rows included, or null for
     * an empty table. SQLite sorts NULL below every value, so under desc the rows without
     * serverUpdatedAt come last and are returned only when no row has one. Among tied rows, any
     * one may be returned.
     */
    public TimerSetting findLatest() {
        final String _sql = "SELECT * From TimerSetting order by serverUpdatedAt desc limit 1";
        // The query has no placeholders, so the pooled statement is acquired with zero arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("timerId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final TimerSetting _result;
            // Only one row can come back because of limit 1, so moveToFirst decides between a
            // result and null.
            if (_cursor.moveToFirst()) {
                _result = new TimerSetting();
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
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                _result.markDeleted = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_4);
                _result.timerId = _cursor.getLong(_cursorIndexOfTimerId);
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPower);
                _result.power = DbValueConverters.toPowerState(_tmp_5);
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfSettingFailed);
                _result.settingFailed = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _result.circadianEnabled = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfTargetThreshold);
                _result.targetThreshold = HeatingMode.get(_tmp_9);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled statement is released after the cursor closes, on both the normal path
            // and the exception path.
            _statement.release();
        }
    }
}
