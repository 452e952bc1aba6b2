/*
 * Stores and reads ActionDevice rows through Room: entity fields are bound to SQL parameters for
 * insert, update and delete, and query rows are mapped back into ActionDevice or
 * DeviceActionEntity objects. The constructor builds every adapter and shared statement once
 * against the same RoomDatabase, and the public methods reuse them. Each write runs inside its own
 * transaction, and each read acquires a RoomSQLiteQuery, runs it on __db, maps columns by name,
 * then closes the cursor and releases the query. Timestamps and sync state pass through
 * DbValueConverters in both directions, and findBySyncState joins Device and Actions so each
 * result also carries their uuids.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ActionDevice;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.DeviceActionEntity;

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
 * Implements SyncDao, so the write methods take the TimestampedEntity supertype and cast it to
 * ActionDevice, which throws ClassCastException for any other entity type.
 */
public final class ActionDeviceDaoImpl implements SyncDao {
    /**
     * Database shared by every adapter, statement and query in this class; all transactions begin
     * and end on it.
     */
    public final RoomDatabase __db;

    /**
     * Single reusable UPDATE statement for updateSyncState; each use must pair acquire() with
     * release().
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

    /**
     * Insertion adapter whose SQL uses INSERT OR IGNORE, so a row that breaks a constraint is
     * skipped rather than raising an error.
     */
    public final EntityInsertionAdapter __insertionAdapterOfActionDevice;

    /**
     * Deletion adapter that finds its row by the entity's serverId alone.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfActionDevice;

    /**
     * Update adapter that rewrites every column of the row whose id equals the entity's serverId.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfActionDevice;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByAction;

    public ActionDeviceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfActionDevice = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind indices 1 to 13 below, so a column added or
                // moved must change both. nullif(?, 0) turns a serverId of 0 into NULL, so a 0 id
                // is never stored as the value 0.
                return "INSERT OR IGNORE INTO `ActionDevice`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`actionId`,`deviceId`,`power`,`level`,`cctLevel`,`temperature`,`thermostatSensorMode`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          Object o) {
                // The three timestamps may bind NULL, while every other column is bound as a
                // number and never as NULL.
                final ActionDevice value = (ActionDevice) o;
                final Long _tmp;
                // When the converter yields null for createdAt, parameter 1 is bound as SQL NULL
                // instead of a number.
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
                // The boolean is stored as an integer: true binds 1 and false binds 0, matching
                // the "!= 0" check used when reading rows back.
                _tmp_3 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final long _tmp_4;
                _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_4);
                stmt.bindLong(7, value.actionId);
                stmt.bindLong(8, value.deviceId);
                stmt.bindLong(9, value.power);
                stmt.bindLong(10, value.level);
                stmt.bindLong(11, value.cctLevel);
                // temperature is bound as a double, but every query reads it back with getFloat,
                // so only float precision comes back.
                stmt.bindDouble(12, value.temperature);
                stmt.bindLong(13, value.thermostatSensorMode);
            }
        };
        new AtomicBoolean(false);
        this.__deletionAdapterOfActionDevice = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Only the id column decides which row is removed; every other field of the entity
                // is ignored.
                return "DELETE FROM `ActionDevice` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          Object o) {
                final ActionDevice value = (ActionDevice) o;
                // Binds serverId to the id placeholder; if no row has that id, nothing is deleted
                // and no error is raised.
                stmt.bindLong(1, value.serverId);
            }
        };
        this.__updateAdapterOfActionDevice = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Fourteen placeholders: 1 to 13 set the columns in the same order as the insert,
                // and 14 picks the row in the WHERE clause. OR REPLACE means that if the new
                // values break a uniqueness constraint, the row that conflicts is deleted and the
                // update still goes ahead.
                return "UPDATE OR REPLACE `ActionDevice` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`actionId` = ?,`deviceId` = ?,`power` = ?,`level` = ?,`cctLevel` = ?,`temperature` = ?,`thermostatSensorMode` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                          Object o) {
                final ActionDevice value = (ActionDevice) o;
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
                // serverId is bound twice, here as the new id and at 14 as the WHERE key, so the
                // matched row keeps its own id.
                stmt.bindLong(4, value.serverId);
                final int _tmp_3;
                _tmp_3 = value.markDeleted ? 1 : 0;
                stmt.bindLong(5, _tmp_3);
                final long _tmp_4;
                _tmp_4 = DbValueConverters.fromSyncState(value.syncState);
                stmt.bindLong(6, _tmp_4);
                stmt.bindLong(7, value.actionId);
                stmt.bindLong(8, value.deviceId);
                stmt.bindLong(9, value.power);
                stmt.bindLong(10, value.level);
                stmt.bindLong(11, value.cctLevel);
                stmt.bindDouble(12, value.temperature);
                stmt.bindLong(13, value.thermostatSensorMode);
                // Parameter 14 is the WHERE key; with no row matching this serverId, the update
                // changes nothing.
                stmt.bindLong(14, value.serverId);
            }
        };
        new AtomicBoolean(false);
        this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new state and parameter 2 the old one, the reverse of
                // updateSyncState's argument order, so the binding there must follow this order.
                final String _query = "Update ActionDevice set syncState = ? where syncState = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByAction = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row for the action, including rows already flagged markDeleted.
                final String _query = "DELETE FROM ActionDevice where ActionDevice.actionId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(final TimestampedEntity entity) {
        final ActionDevice actionDevice = (ActionDevice) entity;
        // endTransaction() sits in finally so it runs even when the adapter throws, while setTransactionSuccessful() is reached only
        // after the adapter call returns normally.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfActionDevice.insertAndReturnId(actionDevice);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Without setTransactionSuccessful having run, ending the transaction rolls back the
            // insert.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TimestampedEntity entity) {
        final ActionDevice actionDevice = (ActionDevice) entity;
        __db.beginTransaction();
        try {
            __deletionAdapterOfActionDevice.handle(actionDevice);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TimestampedEntity entity) {
        final ActionDevice actionDevice = (ActionDevice) entity;
        __db.beginTransaction();
        try {
            __updateAdapterOfActionDevice.handle(actionDevice);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateSyncState(final SyncableEntity.SyncState oldValue,
                                final SyncableEntity.SyncState newValue) {
        // The shared statement is acquired before the transaction opens, and the finally block
        // gives it back whether or not the update succeeds.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            final long _tmp;
            _tmp = DbValueConverters.fromSyncState(newValue);
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            final long _tmp_1;
            _tmp_1 = DbValueConverters.fromSyncState(oldValue);
            _stmt.bindLong(_argIndex, _tmp_1);
            // The changed-row count is thrown away, so callers cannot tell whether any row matched
            // oldValue.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs after endTransaction() on both the normal and the exception path, so the statement from acquire()
            // is always passed back to release().
            __preparedStmtOfUpdateSyncState.release(_stmt);
        }
    }

    public List<ActionDevice> findByActionId(final long actionId) {
        // Rows flagged markDeleted are left out, so a soft-deleted row never shows up here even
        // though it is still in the table.
        final String _sql = "select * from ActionDevice where ActionDevice.actionId = ? and ActionDevice.markDeleted = 0";
        // The 1 is the number of bind arguments, matching the single placeholder in _sql.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, actionId);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // fails at once if the table lacks a column rather than reading wrong data later.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfCctLevel = _cursor.getColumnIndexOrThrow("cctLevel");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
            // Sized from the cursor's row count; when nothing matches, the loop never runs and an
            // empty list comes back, never null.
            final List<ActionDevice> _result = new ArrayList<ActionDevice>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ActionDevice _item;
                _item = new ActionDevice();
                final Long _tmp;
                // Checking isNull first keeps a NULL timestamp apart from 0, which a plain getLong
                // read could not do.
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
                // id is read as a plain long, so a NULL id would not show up as null here.
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmp_3;
                // Any nonzero stored value counts as deleted, not only 1.
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp_3;
                // The stored integer goes back through the same converter that fromSyncState fed
                // when writing.
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.actionId = _cursor.getLong(_cursorIndexOfActionId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.power = _cursor.getInt(_cursorIndexOfPower);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.cctLevel = _cursor.getInt(_cursorIndexOfCctLevel);
                _item.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
                _item.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping throws: the cursor is closed first and the pooled query is then
            // released for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    public ActionDevice findLatest() {
        // Picks the row with the greatest serverUpdatedAt and applies no markDeleted filter, so a
        // soft-deleted row can be returned. SQLite sorts NULLs lowest, so in descending order a
        // row with a NULL serverUpdatedAt is chosen only when every row's value is NULL.
        final String _sql = "SELECT * From ActionDevice order by serverUpdatedAt desc limit 1";
        // Zero bind arguments, because this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfCctLevel = _cursor.getColumnIndexOrThrow("cctLevel");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
            final ActionDevice _result;
            // moveToFirst fails only when the table is empty, and then the method returns null
            // rather than an empty object.
            if (_cursor.moveToFirst()) {
                _result = new ActionDevice();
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
                final boolean _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _result.markDeleted = _tmp_3;
                _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.actionId = _cursor.getLong(_cursorIndexOfActionId);
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.power = _cursor.getInt(_cursorIndexOfPower);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.cctLevel = _cursor.getInt(_cursorIndexOfCctLevel);
                _result.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
                _result.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
            } else {
                // Callers must check for null, since an empty table gives no row.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DeviceActionEntity> findBySyncState(final SyncableEntity.SyncState syncState) {
        // Inner joins drop any ActionDevice row whose Device or Actions row is missing, so such
        // rows are never returned even in the asked-for state. Only ActionDevice.* and the two
        // aliased uuids are selected, so "id" and the other column names resolve only to
        // ActionDevice columns.
        final String _sql = "SELECT ActionDevice.*, Device.uuid as deviceUuid, Actions.uuid as actionUuid FROM ActionDevice inner join Device on Device.id = ActionDevice.deviceId inner join Actions on Actions.id = ActionDevice.actionId where ActionDevice.syncState = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final long _tmp;
        // The state is converted exactly as the write paths store it, so the comparison matches
        // stored values.
        _tmp = DbValueConverters.fromSyncState(syncState);
        _statement.bindLong(_argIndex, _tmp);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfCctLevel = _cursor.getColumnIndexOrThrow("cctLevel");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
            // These aliases are what set the uuid columns apart from the ActionDevice columns, so
            // renaming an alias in the SQL means renaming it here as well.
            final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
            final int _cursorIndexOfActionUuid = _cursor.getColumnIndexOrThrow("actionUuid");
            // Starts empty and stays empty when no row has this state.
            final List<DeviceActionEntity> _result = new ArrayList<DeviceActionEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DeviceActionEntity _item;
                _item = new DeviceActionEntity();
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
                final boolean _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp_4;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.actionId = _cursor.getLong(_cursorIndexOfActionId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.power = _cursor.getInt(_cursorIndexOfPower);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.cctLevel = _cursor.getInt(_cursorIndexOfCctLevel);
                _item.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
                _item.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
                // getString on a NULL uuid column is not guarded by an isNull check, unlike the
                // timestamps above.
                _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                _item.actionUuid = _cursor.getString(_cursorIndexOfActionUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen on every path, including a failed
            // column lookup.
            _cursor.close();
            _statement.release();
        }
    }
}
