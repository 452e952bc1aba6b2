/*
 * Maps the rows of a NorreLinSetting query into NorreLinSetting objects on a background executor
 * each time ComputableLiveData calls compute. Its first run attaches a DeviceTableObserver7 for
 * that table to the database's invalidation tracker. Besides the sync columns shared with the
 * other row types, each row carries level, power and warm-white values for daytime and midnight,
 * plus two enable flags.
 */
package app.db.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.db.entity.NorreLinSetting;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class NorreLinSettingLiveData extends ComputableLiveData {

    public final NorreLinSettingDaoImpl database;
    public final RoomSQLiteQuery statement;
    /**
     * Stays null until compute first runs, then guards against registering a second observer.
     */
    public InvalidationTracker.Observer observer;

    public NorreLinSettingLiveData(NorreLinSettingDaoImpl database, Executor backgroundExecutor, RoomSQLiteQuery statement) {
        super(backgroundExecutor);
        this.database = database;
        this.statement = statement;
    }

    @Override
    public Object compute() {
        // register observer for changes on the NorreLinSetting table
        if (observer == null) {
            observer = new DeviceTableObserver7(this, "NorreLinSetting");
            database.database.getInvalidationTracker().addObserver(observer);
        }

        // The query runs on the executor thread, and its cursor is closed in finally whether
        // mapping succeeds or throws.
        Cursor cursor = database.database.query(statement);
        try {
            // Sixteen columns are looked up before the loop; a missing one throws
            // IllegalArgumentException and no list is returned.
            int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // id is read into serverId, not into a field named id.
            int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfNorreLinId = cursor.getColumnIndexOrThrow("norreLinId");
            int _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfEnabled = cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfMidnightLevel = cursor.getColumnIndexOrThrow("midnightLevel");
            int _cursorIndexOfMidnightPower = cursor.getColumnIndexOrThrow("midnightPower");
            int _cursorIndexOfMidnightWarmWhite = cursor.getColumnIndexOrThrow("midnightWarmWhite");
            int _cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");

            // Pre-sized to the row count; zero rows give an empty list.
            List<NorreLinSetting> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final NorreLinSetting _item;
                _item = new NorreLinSetting();
                final Long _tmp;
                // Only the three timestamp columns are NULL-checked; their nullable Long goes to
                // DbValueConverters.fromTimestamp.
                if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _item.serverId = cursor.getLong(_cursorIndexOfServerId);
                // Integer columns that hold flags become true for any non-zero value.
                _item.markDeleted = cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
                _item.norreLinId = cursor.getLong(_cursorIndexOfNorreLinId);
                _item.deviceId = cursor.getLong(_cursorIndexOfDeviceId);
                // level and midnightLevel are raw ints with no range check here.
                _item.level = cursor.getInt(_cursorIndexOfLevel);
                // Both power columns are stored as integers and turned into power states by
                // DbValueConverters.toPowerState; levels and warm-white values are copied
                // unchanged.
                _item.power = DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfPower));
                _item.enabled = cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.midnightLevel = cursor.getInt(_cursorIndexOfMidnightLevel);
                _item.midnightPower = DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfMidnightPower));
                _item.midnightWarmWhite = cursor.getInt(_cursorIndexOfMidnightWarmWhite);
                _item.warmWhite = cursor.getInt(_cursorIndexOfWarmWhite);
                _item.circadianEnabled = cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Released once, at collection; every compute before then reuses the same statement.
        statement.release();
    }
}
