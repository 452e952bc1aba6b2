/*
 * Stores and loads SceneSetting rows in a Room database. The constructor builds three entity
 * adapters and one shared statement against the same RoomDatabase. insert, delete, update and
 * updateSyncState run these inside a transaction on __db. Every read acquires a pooled
 * RoomSQLiteQuery, runs it through __db.query, copies each cursor row into a SceneSetting or
 * SlotLink, and closes the cursor and releases the query in finally. Value encoding is left to
 * DbValueConverters and HeatingMode.get, so the write bindings and the read mapping agree only
 * while both go through those same converters. observeBySceneNumberAndSectorId is the one reader
 * that keeps its query alive: it runs the query again inside a ComputableLiveData and registers a
 * table observer on its first compute.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.automation.dto.SlotLink;
import app.control.HeatingMode;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room-style DAO over the SceneSetting table. Rows are soft-deleted through the markDeleted flag.
 * Most reads add "markDeleted = 0", but getBySceneIdAndDeviceIdOrNull,
 * getSettingsByDeviceAndNumber, getLatest and findBySyncState also return flagged rows, and delete removes a
 * row outright. Every read maps the same sixteen columns by name, so a renamed or dropped column
 * makes getColumnIndexOrThrow throw on the first query instead of yielding a silent default.
 */
public final class SceneSettingDaoImpl implements EntityDao3 {
    /**
     * Every adapter, transaction and query in this class goes through this one database. The
     * adapters and the shared statement are bound to it in the constructor, so a DAO built on one
     * database never writes to another.
     */
    public final RoomDatabase __db;

    /**
     * Prepared once and reused by insert(). It owns the INSERT OR IGNORE text and the sixteen-slot
     * binding, so a new column has to be added to both its query and its bind method, at the same
     * position.
     */
    public final EntityInsertionAdapter __insertionAdapterOfSceneSetting;


    /**
     * Used only by delete(). It matches rows on id alone, so the other fields of the entity passed
     * in play no part in which row is removed.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfSceneSetting;

    /**
     * Used only by update(). It binds the same sixteen values as the insertion adapter and then
     * binds the id a second time for the WHERE clause, which makes seventeen parameters in all.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfSceneSetting;


    /**
     * Shared statement for updateSyncState(). Acquiring and releasing it around each call lets the
     * compiled statement be reused instead of being prepared again for every bulk change.
     */
    public final SharedSQLiteStatement __updateSyncStateStatement;


    /**
     * Building the adapters and the shared statement runs no SQL. Their query text is only
     * requested when they are first acquired or used.
     */
    public SceneSettingDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // bind fills all sixteen slots on each call, matching the sixteen placeholders in
        // createQuery, so the two methods must always change together.
        this.__insertionAdapterOfSceneSetting = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // The placeholder order here is the binding order used in bind below, and the sixteen
                // positions must stay aligned with the column list. nullif(?, 0) turns an id of 0
                // into NULL, so an entity whose id is still 0 is inserted with a NULL id rather
                // than a literal 0. OR IGNORE means a row that breaks a constraint, such as a
                // duplicate key, is skipped without an exception.
                return "INSERT OR IGNORE INTO `SceneSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`sceneId`,`deviceId`,`level`,`power`,`enabled`,`warmWhite`,`circadianEnabled`,`targetThreshold`,`settingFailed`,`sceneNumber`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // The adapters take Object, so this cast is the only type check. A
                // non-SceneSetting item fails here with ClassCastException before anything is
                // bound.
                SceneSetting entity = (SceneSetting) item;
                // The three timestamp columns accept NULL. When DbValueConverters.toTimestamp returns null, the slot is
                // bound as NULL instead of being unboxed, which would throw NullPointerException.
                Long createdAt = DbValueConverters.toTimestamp(entity.createdAt);
                if (createdAt != null) {
                    statement.bindLong(1, createdAt);
                } else {
                    statement.bindNull(1);
                }
                Long updatedAt = DbValueConverters.toTimestamp(entity.updatedAt);
                if (updatedAt != null) {
                    statement.bindLong(2, updatedAt);
                } else {
                    statement.bindNull(2);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (serverUpdatedAt != null) {
                    statement.bindLong(3, serverUpdatedAt);
                } else {
                    statement.bindNull(3);
                }
                // The id column is written from serverId. Combined with nullif in the query text,
                // a serverId of 0 is stored as NULL, while any other value, say 42, is stored as
                // 42 and becomes the key that delete and update match on.
                statement.bindLong(4, entity.serverId);
                // Booleans are written as 1 or 0. The readers turn any nonzero int back into true,
                // so a stored 2 would also read as true.
                long value = (long) (entity.markDeleted ? 1 : 0);
                statement.bindLong(5, value);
                // syncState, power and targetThreshold are written through DbValueConverters.fromSyncState, fromPowerState and fromHeatingMode and
                // read back through DbValueConverters.toSyncState, toPowerState and HeatingMode.get. A row reads back as
                // what was written only while each pair agrees on the numbering, so change both
                // sides together.
                value = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, value);
                // sceneId is the one nullable value bound here. A NULL sceneId is stored as it is,
                // and such a row never matches a query of the form sceneId = ?, because SQL
                // equality with NULL is never true.
                if (entity.sceneId == null) {
                    statement.bindNull(7);
                } else {
                    value = entity.sceneId;
                    statement.bindLong(7, value);
                }
                // deviceId and level are bound with no null check, unlike sceneId. An int value
                // such as a level of 75 widens to long unchanged and is stored as 75.
                value = entity.deviceId;
                statement.bindLong(8, value);
                value = entity.level;
                statement.bindLong(9, value);
                value = DbValueConverters.fromPowerState(entity.power);
                statement.bindLong(10, value);
                value = (long) (entity.enabled ? 1 : 0);
                statement.bindLong(11, value);
                // warmWhite is read from the field here but restored through setWarmWhite when
                // loading, so the value read back passes through that setter rather than a plain
                // assignment.
                value = entity.warmWhite;
                statement.bindLong(12, value);
                value = (long) (entity.circadianEnabled ? 1 : 0);
                statement.bindLong(13, value);
                value = DbValueConverters.fromHeatingMode(entity.targetThreshold);
                statement.bindLong(14, value);
                value = (long) (entity.settingFailed ? 1 : 0);
                statement.bindLong(15, value);
                // This is SceneSetting's own sceneNumber column. getSettingsByDeviceAndNumber and
                // the sector queries filter on it, while getBySceneNumberAndDeviceId uses the
                // number stored on Scene instead.
                value = entity.sceneNumber;
                statement.bindLong(16, value);
            }
        };
        new AtomicBoolean(false);
        // This DELETE bypasses the markDeleted flag that the readers rely on. A row removed
        // through it is gone from every query, including those that otherwise show flagged rows.
        this.__deletionAdapterOfSceneSetting = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SceneSetting` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Only serverId is bound, so two entity objects with the same serverId delete the
                // same row, whatever else differs between them.
                statement.bindLong(1, ((SceneSetting) item).serverId);
            }
        };
        // The update binds fields in the same order as insert, so the column lists of both queries
        // have to change together.
        this.__updateAdapterOfSceneSetting = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite settle a uniqueness conflict on the new values by
                // deleting the other row that holds them, instead of failing the update. The row
                // being updated keeps its key, because id is set to the very value it is matched
                // on.
                return "UPDATE OR REPLACE `SceneSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`sceneId` = ?,`deviceId` = ?,`level` = ?,`power` = ?,`enabled` = ?,`warmWhite` = ?,`circadianEnabled` = ?,`targetThreshold` = ?,`settingFailed` = ?,`sceneNumber` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                SceneSetting entity = (SceneSetting) item;
                Long createdAt = DbValueConverters.toTimestamp(entity.createdAt);
                if (createdAt != null) {
                    statement.bindLong(1, createdAt);
                } else {
                    statement.bindNull(1);
                }
                Long updatedAt = DbValueConverters.toTimestamp(entity.updatedAt);
                if (updatedAt != null) {
                    statement.bindLong(2, updatedAt);
                } else {
                    statement.bindNull(2);
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(entity.serverUpdatedAt);
                if (serverUpdatedAt != null) {
                    statement.bindLong(3, serverUpdatedAt);
                } else {
                    statement.bindNull(3);
                }
                // Slot 4 and slot 17 both take serverId, so the SET clause writes id back
                // unchanged and an update can never move a row to a different id.
                statement.bindLong(4, entity.serverId);
                long value = (long) (entity.markDeleted ? 1 : 0);
                statement.bindLong(5, value);
                value = DbValueConverters.fromSyncState(entity.syncState);
                statement.bindLong(6, value);
                // NULL handling is the same as in insert. Clearing sceneId on the entity writes
                // NULL to the row, and from then on the row no longer matches any sceneId = ?
                // query.
                if (entity.sceneId == null) {
                    statement.bindNull(7);
                } else {
                    value = entity.sceneId;
                    statement.bindLong(7, value);
                }
                value = entity.deviceId;
                statement.bindLong(8, value);
                value = entity.level;
                statement.bindLong(9, value);
                value = DbValueConverters.fromPowerState(entity.power);
                statement.bindLong(10, value);
                value = (long) (entity.enabled ? 1 : 0);
                statement.bindLong(11, value);
                value = entity.warmWhite;
                statement.bindLong(12, value);
                value = (long) (entity.circadianEnabled ? 1 : 0);
                statement.bindLong(13, value);
                value = DbValueConverters.fromHeatingMode(entity.targetThreshold);
                statement.bindLong(14, value);
                value = (long) (entity.settingFailed ? 1 : 0);
                statement.bindLong(15, value);
                value = entity.sceneNumber;
                statement.bindLong(16, value);
                // Parameter 17 feeds the WHERE clause. It comes after the sixteen SET values
                // because placeholders are numbered left to right through the whole statement.
                value = entity.serverId;
                statement.bindLong(17, value);
            }
        };
        new AtomicBoolean(false);
        // Only the query text lives here. The values are bound by updateSyncState on each acquire,
        // because the statement is shared between calls.
        this.__updateSyncStateStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the state to set and parameter 2 is the state to match. updateSyncState() binds
                // them in that order, which is the reverse of its own argument order.
                String query = "Update SceneSetting set syncState = ? where syncState = ?";

                return query;
            }
        };
    }

    /**
     * Inserts one SceneSetting between __db.beginTransaction and __db.endTransaction. endTransaction sits in finally, so it runs even when
     * the insert throws, while setTransactionSuccessful is reached only after the insert returns normally. The item must
     * be a SceneSetting: any other TimestampedEntity fails the cast with ClassCastException before
     * __db is touched.
     */
    @Override
    public long insert(TimestampedEntity item) {
        SceneSetting entity = (SceneSetting) item;

        // Starting the transaction before the insert means a failure inside insertAndReturnId
        // leaves the table untouched. endTransaction then rolls back, because
        // setTransactionSuccessful was never reached.
        this.__db.beginTransaction();

        long _result;
        try {
            // insertAndReturnId returns what executeInsert reports. When OR IGNORE skips the row,
            // executeInsert gives -1 instead of throwing, so a caller must check the result to
            // know whether the row was stored.
            _result = this.__insertionAdapterOfSceneSetting.insertAndReturnId(entity);
            // An ignored row still counts as success here, so the transaction commits even though
            // nothing was written.
            this.__db.setTransactionSuccessful();
        } finally {
            // After an exception this rolls the transaction back. After setTransactionSuccessful
            // it commits.
            this.__db.endTransaction();
        }

        return _result;
    }

    /**
     * Removes the row whose id equals item.id, with the same beginTransaction / setTransactionSuccessful / endTransaction wrapping and the same cast
     * rule as insert. An id with no row changes nothing.
     */
    @Override
    public void delete(TimestampedEntity item) {

        SceneSetting entity = (SceneSetting) item;

        this.__db.beginTransaction();

        try {
            // handle returns the number of rows affected, and this method drops it, so a caller
            // cannot tell whether a row was actually removed.
            this.__deletionAdapterOfSceneSetting.handle(entity);
            // Commit is marked only after the DELETE ran without throwing.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Rewrites every column of the row with item.id, with the same wrapping and cast rule as insert. If
     * no row has that id, the table is left as it was.
     */
    @Override
    public void update(TimestampedEntity item) {

        SceneSetting entity = (SceneSetting) item;

        this.__db.beginTransaction();

        try {
            // As in delete, the affected-row count from handle is discarded. An update that
            // matched no row looks the same to the caller as one that did.
            this.__updateAdapterOfSceneSetting.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Moves every row whose syncState is sState to dState in one statement. Rows in other states
     * are untouched, and when sState equals dState the matched rows keep their state. The shared
     * statement is taken from __updateSyncStateStatement before __db.beginTransaction runs.
     */
    @Override
    public void updateSyncState(SyncableEntity.SyncState sState, SyncableEntity.SyncState dState) {
        // acquire hands out the shared compiled statement, or a fresh one while the shared one is
        // in use. It has to go back through release on every path, and both exit paths below do
        // that.
        SupportSQLiteStatement _stmt = this.__updateSyncStateStatement.acquire();

        this.__db.beginTransaction();

        try {
            // dState is converted by the same DbValueConverters.fromSyncState that insert and
            // update use for the column, so both the value matched and the new value follow the
            // stored numbering.
            long value = DbValueConverters.fromSyncState(dState);
            _stmt.bindLong(1, value);
            value = DbValueConverters.fromSyncState(sState);
            _stmt.bindLong(2, value);
            // executeUpdateDelete returns the number of rows changed. The count is not used here,
            // so moving zero rows cannot be told apart from moving many.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } catch (Throwable t) {
            this.__db.endTransaction();
            this.__updateSyncStateStatement.release(_stmt);
            throw t;
        }
        // On the normal path the transaction commits first and the statement is released after,
        // the same order as in the catch block.
        this.__db.endTransaction();
        SharedSQLiteStatement statement = this.__updateSyncStateStatement;
        statement.release(_stmt);

    }

    /**
     * Looks up one live row by id. A missing id and a soft-deleted row both give null, so a caller
     * cannot tell the two apart from the result.
     */
    public SceneSetting getById(long id) {

        // The second argument to RoomSQLiteQuery.acquire is the number of placeholders in the text, here 1. Every query
        // in this class keeps the two in step.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where id =? and markDeleted = 0", 1);
        int _argIndex = 1;
        // _argIndex starts at 1 because SQLite parameters are numbered from 1.
        sql.bindLong(_argIndex, id);

        SceneSetting _result;
        // The query runs outside a transaction. The cursor is taken before try so that finally
        // always has a cursor to close.
        final Cursor _cursor = this.__db.query(sql);

        try {
            // Column positions are looked up by name once per query, not once per row. The order
            // of SELECT * therefore does not matter, only the names do.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // moveToFirst reads only the first row. Since id is the lookup key, a second match
            // would need a duplicate id, and such a row would be ignored.
            if (_cursor.moveToFirst()) {
                _result = new SceneSetting();
                Long _tmp;
                // isNull is checked before getLong so that a NULL timestamp reaches fromTimestamp
                // as null rather than as a number.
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
                // The id column fills serverId, the same field that insert writes into id, so a
                // row read here can be passed straight back to update or delete.
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                // markDeleted is mapped like every other column, but the query has already
                // excluded flagged rows, so here it is always false.
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _result.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.syncState = _tmp9;
                // sceneId keeps SQL NULL as a Java null. The other numeric columns are read with
                // getInt or getLong and have no such check.
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _result.sceneId = null;
                } else {
                    _result.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result.enabled = _tmp1;
                // Only warmWhite is set through its setter, so whatever setWarmWhite does is
                // applied to the stored value on every load.
                _result.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _result.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _result.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _result.settingFailed = _tmp6;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
            } else {
                // No row gives null, not an empty entity, so a caller must check before use.
                _result = null;
            }
            return _result;
        } finally {
            // close and release run even when mapping throws, and also after the return in the try
            // block. release hands the query back to RoomSQLiteQuery's pool, so sql must not be
            // used afterwards.
            _cursor.close();
            sql.release();
        }

    }

    /**
     * Returns the live, enabled settings of one scene. enabled > 0 matches the 1 that bind writes
     * for true. A null sceneId binds NULL, which equals nothing, so the list then comes back
     * empty.
     */
    public List<SceneSetting> getActiveBySceneId(Long sceneId) {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where sceneId = ? and markDeleted = 0 and enabled > 0", 1);
        int _argIndex = 1;
        if (sceneId == null) {
            sql.bindNull(_argIndex);
        } else {
            sql.bindLong(_argIndex, sceneId);
        }

        final List<SceneSetting> _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // getCount makes the cursor count every matching row up front. The list is sized to
            // that count, so it never grows while it is filled.
            _result = new ArrayList<>(_cursor.getCount());
            // moveToNext starts before the first row, so the first call lands on row one. An empty
            // result skips the loop and returns an empty list rather than null.
            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3;
                _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp6;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }

        return _result;
    }

    /**
     * Every live setting of one device, across all scenes, including settings with a NULL sceneId.
     * An unknown deviceId gives an empty list.
     */
    public List<SceneSetting> getByDeviceId(long deviceId) {

        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where deviceId = ? and markDeleted = 0", 1);
        int _argIndex = 1;
        sql.bindLong(_argIndex, deviceId);

        final List<SceneSetting> _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // The list capacity comes from getCount, the same as in the other list readers. A
            // device with no settings yields an empty list.
            _result = new ArrayList<SceneSetting>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3;
                _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp6;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }

        return _result;
    }

    /**
     * Settings of one scene whose device has the given type. The join is on Device.id, so a
     * setting whose device row is missing is dropped. Device.markDeleted is not tested, so
     * settings of flagged devices still appear.
     */
    public List<SceneSetting> getBySceneIdAndDeviceType(Long sceneId, Device.DeviceType type) {

        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT SceneSetting.* From SceneSetting inner join Device on SceneSetting.deviceId = Device.id where SceneSetting.sceneId = ? and Device.deviceType = ? and SceneSetting.markDeleted = 0", 2);
        int _argIndex = 1;
        if (sceneId == null) {
            sql.bindNull(_argIndex);
        } else {
            sql.bindLong(_argIndex, sceneId);
        }
        _argIndex = 2;
        // type.getValue() is called directly, so a null type throws NullPointerException before
        // the query runs. The type is matched by that int, not by name.
        sql.bindLong(_argIndex, type.getValue());

        final List<SceneSetting> _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // Only SceneSetting.* is selected, so Device's id does not clash with SceneSetting's
            // id when the columns are looked up by name.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3;
                _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp6;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }

        return _result;
    }

    /**
     * Finds a device's setting through the owning Scene's sceneNumber, not SceneSetting's own
     * sceneNumber. The result can therefore differ from getSettingsByDeviceAndNumber whenever the two numbers disagree.
     * Settings with a null sceneId, or whose Scene row is missing, drop out of the inner join.
     * With several matches only the first row is returned, and without ORDER BY SQL defines no
     * order.
     */
    public SceneSetting getBySceneNumberAndDeviceId(int sceneNumber, long deviceId) {
        // Both parameters are bound as longs. A sceneNumber of 3 matches Scene rows numbered 3,
        // whatever value SceneSetting.sceneNumber holds on the joined settings.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT SceneSetting.* From SceneSetting inner join Scene on Scene.id = SceneSetting.sceneId where Scene.sceneNumber=? and SceneSetting.deviceId = ? and SceneSetting.markDeleted = 0", 2);
        int _argIndex = 1;
        sql.bindLong(_argIndex, sceneNumber);
        _argIndex = 2;
        sql.bindLong(_argIndex, deviceId);

        SceneSetting _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            // Only SceneSetting.* is selected, so id and sceneNumber resolve to SceneSetting's
            // columns even though Scene has columns with the same names in the join.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            if (_cursor.moveToFirst()) {
                _result = new SceneSetting();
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
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _result.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _result.sceneId = null;
                } else {
                    _result.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result.enabled = _tmp1;
                _result.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _result.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _result.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _result.settingFailed = _tmp6;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
            } else {
                // No match gives null. That includes a setting whose scene carries a different
                // number.
                _result = null;
            }

            return _result;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Returns the single row with the greatest serverUpdatedAt. SQLite sorts NULL below every
     * value, so under DESC a row whose serverUpdatedAt is NULL comes back only when no row has a
     * value. An empty table returns null.
     */
    public SceneSetting getLatest() {
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * From SceneSetting order by serverUpdatedAt desc limit 1", 0);

        SceneSetting _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // Only serverUpdatedAt orders the rows, so when several rows tie on it, any one of
            // them can be returned.
            if (_cursor.moveToFirst()) {
                _result = new SceneSetting();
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
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _result.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _result.sceneId = null;
                } else {
                    _result.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result.enabled = _tmp1;
                _result.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _result.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _result.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _result.settingFailed = _tmp6;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            sql.release();
        }
    }

    /**
     * Returns SlotLink rows for every setting in the given sync state: the SceneSetting columns
     * plus identifiers from Sector, Device and SGGroup and the Scene's slot. markDeleted is not
     * filtered, so flagged settings come back with their flag set.
     */
    @Override
    public List<SlotLink> findBySyncState(SyncableEntity.SyncState syncState) {
        // The inner joins require a Device row and that device's Sector row, so settings lacking
        // either are left out. Scene and SGGroup are left joins, so a setting with a NULL sceneId,
        // or whose scene has no group, still appears with NULL in the columns taken from those
        // tables.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT SceneSetting.*, Sector.uuid as sectorUuid, Device.uuid as deviceUuid, SGGroup.uuid as groupUuid, Scene.slot as slot FROM SceneSetting inner join Device on Device.id = SceneSetting.deviceId left join Scene on Scene.id = SceneSetting.sceneId left join SGGroup on SGGroup.id = Scene.groupId inner join Sector on Sector.id = Device.sectorId where SceneSetting.syncState = ?", 1);
        // The state is converted the same way bind stores it, so the comparison is made on the
        // stored number.
        long _tmp = DbValueConverters.fromSyncState(syncState);
        sql.bindLong(1, _tmp);

        List<SlotLink> _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // The four extra columns are found by their aliases sectorUuid, deviceUuid, groupUuid
            // and slot. Renaming an alias in the query text without changing it here makes
            // getColumnIndexOrThrow throw.
            int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
            int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
            int _cursorIndexOfGroupUuid = _cursor.getColumnIndexOrThrow("groupUuid");
            int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SlotLink _item;
                // SlotLink receives the same sixteen SceneSetting fields, mapped the same way as
                // in the other readers, before the four joined values.
                _item = new SlotLink();
                Long _tmp3;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp3 = null;
                } else {
                    _tmp3 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmp3);
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp3 = null;
                } else {
                    _tmp3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp3);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp3 = null;
                } else {
                    _tmp3 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp3);
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp7 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp7;
                final app.db.entity.SyncableEntity.SyncState _tmp11 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp11;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp4;
                _tmp4 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp4;
                final Boolean _tmp8 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp8;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                // The three uuid values are read with getString and no isNull check. For groupUuid
                // the left join can supply NULL.
                _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
                _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                _item.groupUuid = _cursor.getString(_cursorIndexOfGroupUuid);
                // slot is read with getInt and no isNull check, although the left join puts NULL
                // there for a setting that has no scene.
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }
        return _result;
    }

    /**
     * Looks up the setting for one scene and one device. A null sceneId binds NULL, which no row
     * equals, so the result is then null even when the device has a setting with a NULL sceneId.
     */
    public SceneSetting getBySceneIdAndDeviceIdOrNull(Long sceneId, long deviceId) {

        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select * from SceneSetting where sceneId = ? and deviceId = ?", 2);
        int _argIndex = 1;
        if (sceneId == null) {
            sql.bindNull(_argIndex);
        } else {
            sql.bindLong(_argIndex, sceneId);
        }
        _argIndex = 2;
        sql.bindLong(_argIndex, deviceId);

        SceneSetting _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // Only the first match is mapped. Without ORDER BY, which of several matching rows
            // comes first is not defined.
            if (_cursor.moveToFirst()) {
                _result = new SceneSetting();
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
                // This query does not filter on markDeleted, so this flag can come back true. A
                // caller has to check it before treating the row as live.
                _result.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _result.markDeleted = _tmp6;
                final app.db.entity.SyncableEntity.SyncState _tmp10 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _result.syncState = _tmp10;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _result.sceneId = null;
                } else {
                    _result.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _result.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _result.level = _cursor.getInt(_cursorIndexOfLevel);
                _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _result.enabled = _tmp1;
                _result.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _result.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _result.targetThreshold = _tmp3;
                final Boolean _tmp7 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _result.settingFailed = _tmp7;
                _result.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            sql.release();
        }
        // The returned SceneSetting is a plain copy that no longer depends on the cursor closed
        // above.
        return _result;
    }

    /**
     * Returns the non-deleted settings of one scene, enabled or not; getActiveBySceneId also requires enabled > 0.
     * A null sceneId gives an empty list.
     */
    public List<SceneSetting> getBySceneId(Long sceneId) {

        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where sceneId = ? and markDeleted = 0", 1);
        int _argIndex = 1;
        if (sceneId == null) {
            sql.bindNull(_argIndex);
        } else {
            sql.bindLong(_argIndex, sceneId);
        }

        final List<SceneSetting> _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            _result = new ArrayList<>(_cursor.getCount());
            // Each row becomes a new SceneSetting and nothing is cached, so two calls give
            // separate objects for the same row.
            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp6;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }
        return _result;
    }

    /**
     * Returns the settings of one device by SceneSetting's own sceneNumber, soft-deleted rows
     * included. This differs from getBySceneNumberAndDeviceId, which goes through the Scene table.
     */
    public List<SceneSetting> getSettingsByDeviceAndNumber(long deviceId, int sceneNumber) {
        // Both parameters filter SceneSetting itself, with no join. If a device has several
        // settings with the same number, all of them come back, in no defined order.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * From SceneSetting where deviceId = ? and sceneNumber = ?", 2);
        int _argIndex = 1;

        sql.bindLong(_argIndex, deviceId);
        _argIndex = 2;
        // sceneNumber is an int widened to long for binding, so 5 is compared as 5.
        sql.bindLong(_argIndex, sceneNumber);
        List<SceneSetting> _result;

        final Cursor _cursor = this.__db.query(sql);

        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // _result is assigned inside try. If a column lookup throws, finally still closes the
            // cursor and releases the query before the exception propagates, and nothing is
            // returned.
            _result = new ArrayList<SceneSetting>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp6;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);

                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }
        return _result;
    }

    /**
     * Live settings of all live devices in one sector that carry the given
     * SceneSetting.sceneNumber.
     */
    public List<SceneSetting> getBySectorIdAndSceneNumber(long sectorId, int sceneNumber) {
        // The Device.markDeleted = 0 test sits in the ON clause. For an inner join that has the
        // same effect as putting it in WHERE: settings of flagged devices are left out.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT SceneSetting.* From SceneSetting inner join Device on Device.id = SceneSetting.deviceId and Device.markDeleted = 0 where Device.sectorId = ? and SceneSetting.markDeleted = 0 and SceneSetting.sceneNumber = ?", 2);
        int _argIndex = 1;
        sql.bindLong(_argIndex, sectorId);
        _argIndex = 2;
        sql.bindLong(_argIndex, sceneNumber);
        List<SceneSetting> _result;

        final Cursor _cursor = this.__db.query(sql);

        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
            // The capacity comes from getCount. A sector with no matching settings gives an empty
            // list.
            _result = new ArrayList<SceneSetting>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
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
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                final Boolean _tmp5 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmp5;
                final app.db.entity.SyncableEntity.SyncState _tmp9 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.syncState = _tmp9;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                }
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                final Boolean _tmp1 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmp1;
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _item.circadianEnabled = _tmp2;
                final app.control.HeatingMode _tmp3 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                _item.targetThreshold = _tmp3;
                final Boolean _tmp6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmp6;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            sql.release();
        }
        return _result;
    }

    /**
     * Reports, for one sector, each pair of device and sceneNumber that has more than one live
     * setting.
     */
    public List<SceneSetting> getDuplicatesBySectorId(long sectorId) {

        // Rows are grouped by deviceId and sceneNumber, and a group is kept when it has two or
        // more rows. For a group of three settings the cursor holds one row; its SceneSetting
        // columns come from one row of the group that SQLite picks, and the count column, here 3,
        // is not read. Flagged devices and devices whose deviceType is 11 or 19 are left out by
        // the join.
        final String _sql = "SELECT SceneSetting.*, count(*) From SceneSetting inner join Device on Device.id = SceneSetting.deviceId and Device.deviceType NOT IN (11, 19) and Device.markDeleted = 0 where Device.sectorId = ? and SceneSetting.markDeleted = 0 group by SceneSetting.deviceId, SceneSetting.sceneNumber having count(*) > 1";
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        sql.bindLong(_argIndex, sectorId);

        final List<SceneSetting> _result;
        final Cursor _cursor = this.__db.query(sql);

        try {
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");

            // The extra count(*) column is not looked up, so only the sixteen named columns are
            // mapped. Each returned item stands for a whole group of duplicates, not for every
            // duplicate row.
            _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final SceneSetting _item;
                _item = new SceneSetting();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = (DbValueConverters.fromTimestamp(_tmp));
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = (DbValueConverters.fromTimestamp(_tmp));
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = (DbValueConverters.fromTimestamp(_tmp));
                _item.serverId = (_cursor.getLong(_cursorIndexOfId));
                final Boolean _tmp5 = (_cursor.getInt(_cursorIndexOfMarkDeleted) != 0);
                _item.markDeleted = (_tmp5);
                final SyncableEntity.SyncState _tmp9 = (DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState)));
                _item.syncState = (_tmp9);
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _item.sceneId = null;
                } else {
                    _item.sceneId = (_cursor.getLong(_cursorIndexOfSceneId));
                }
                _item.deviceId = (_cursor.getLong(_cursorIndexOfDeviceId));
                _item.level = (_cursor.getInt(_cursorIndexOfLevel));
                _item.power = (DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower)));
                final Boolean _tmp1 = (_cursor.getInt(_cursorIndexOfEnabled) != 0);
                _item.enabled = (_tmp1);
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                final Boolean _tmp2 = (_cursor.getInt(_cursorIndexOfCircadianEnabled) != 0);
                _item.circadianEnabled = (_tmp2);
                final HeatingMode _tmp3 = (HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold)));
                _item.targetThreshold = (_tmp3);
                final Boolean _tmp6 = (_cursor.getInt(_cursorIndexOfSettingFailed) != 0);
                _item.settingFailed = (_tmp6);
                _item.sceneNumber = (_cursor.getInt(_cursorIndexOfSceneNumber));
                _result.add(_item);
            }
        } finally {
            _cursor.close();

            sql.release();
        }

        return _result;
    }

    /**
     * Observable form of the sector-and-sceneNumber query. The list is rebuilt from the database
     * on every run of compute().
     */
    public LiveData<List<SceneSetting>> observeBySceneNumberAndSectorId(long sceneNumber, long sectorId) {

        // The unqualified sceneNumber resolves to SceneSetting's column only while Device has no
        // column of that name; otherwise SQLite rejects it as ambiguous. Unlike getBySectorIdAndSceneNumber, this query does
        // not exclude soft-deleted devices.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT SceneSetting.* From SceneSetting inner join Device on SceneSetting.deviceId = Device.id where sceneNumber = ? and SceneSetting.markDeleted = 0 and Device.sectorId = ?", 2);
        // The query is acquired and bound once, before the LiveData exists. Every later compute()
        // reuses these bindings, so the LiveData always reflects this sceneNumber and sectorId.
        int _argIndex = 1;
        // sceneNumber is a long parameter here, while getBySectorIdAndSceneNumber takes an int.
        // Both bind it with bindLong.
        sql.bindLong(_argIndex, sceneNumber);
        _argIndex = 2;
        sql.bindLong(_argIndex, sectorId);

        // compute() runs on the database's query executor, not on the caller's thread. getLiveData
        // at the end returns the LiveData that receives each computed list.
        return new ComputableLiveData(__db.getQueryExecutor()) {
            // Set on the first compute() and kept for the life of this object, so the table
            // observer is registered only once for each returned LiveData.
            public InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                if (this.observer == null) {
                    // The TimerTableObserver is created for SceneSetting and Device, the two
                    // tables this query reads, and is handed this ComputableLiveData.
                    TimerTableObserver tableObserver = new TimerTableObserver(this, "SceneSetting", "Device");
                    this.observer = tableObserver;
                    // Registration happens inside compute(), not at construction, so nothing is
                    // observed until the LiveData first runs its query.
                    __db.getInvalidationTracker().addObserver(tableObserver);
                }
                // Each compute() runs the same bound query again and builds a new list. Lists
                // returned earlier are not changed.
                final Cursor _cursor = __db.query(sql);

                List<SceneSetting> _result;
                try {
                    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
                    final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
                    final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
                    final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
                    final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
                    final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
                    final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
                    final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
                    final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
                    final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
                    final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
                    final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
                    final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
                    final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
                    _result = new ArrayList<SceneSetting>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SceneSetting _item;
                        _item = new SceneSetting();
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
                        _item.serverId = _cursor.getLong(_cursorIndexOfId);
                        final Boolean _tmp_1 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                        _item.markDeleted = _tmp_1;
                        final SyncableEntity.SyncState _tmp_2 = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                        _item.syncState = _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfSceneId)) {
                            _item.sceneId = null;
                        } else {
                            _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                        }
                        _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                        _item.level = _cursor.getInt(_cursorIndexOfLevel);
                        _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                        final Boolean _tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                        _item.enabled = _tmp_4;
                        _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                        final Boolean _tmp_5 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                        _item.circadianEnabled = _tmp_5;
                        final HeatingMode _tmp_6 = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                        _item.targetThreshold = _tmp_6;
                        final Boolean _tmp_7 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                        _item.settingFailed = _tmp_7;
                        _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                        _result.add(_item);
                    }
                } finally {
                    // Only the cursor is closed on each run.
                    _cursor.close();
                }

                // No match gives an empty list, never null.
                return _result;
            }

            // The query object lives as long as this instance and is released only here, because
            // compute() may run it again at any time before that.
            @Override
            public void finalize() {
                sql.release();
            }
        }.getLiveData();

    }
}
