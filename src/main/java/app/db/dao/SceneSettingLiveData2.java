/*
 * Keeps a LiveData list of SceneSetting rows current with the SceneSetting table.
 * ComputableLiveData calls compute() on the executor passed in, and invalidate() makes it run
 * again. The first compute() adds a SceneSettingObserver to the invalidation tracker of the DAO's
 * __db, and that observer calls invalidate() whenever it is notified. Each run maps every cursor
 * row to a SceneSetting: timestamps, sync state and power go through DbValueConverters, the
 * threshold through HeatingMode.get, and warmWhite through the entity's setter.
 */
package app.db.dao;

import android.database.Cursor;

import app.control.HeatingMode;
import app.db.entity.SceneSetting;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Runs a fixed SceneSetting query on each compute() call and returns every row as a SceneSetting. The
 * same statement is reused for all runs.
 */
public class SceneSettingLiveData2 extends ComputableLiveData {
    public InvalidationTracker.Observer observer;
    /**
     * The DAO whose __db field gives both the invalidation tracker and the connection for the
     * query.
     */
    public final SceneSettingDaoImpl database;
    /**
     * Held for this instance's whole life and shared by every compute() run.
     */
    public final RoomSQLiteQuery statement;

    public SceneSettingLiveData2(SceneSettingDaoImpl sceneSettingDaoImpl, Executor queryExecutor, RoomSQLiteQuery statement) {
        super(queryExecutor);
        this.database = sceneSettingDaoImpl;
        this.statement = statement;
    }

    @Override
    public Object compute() {
        ArrayList _result;
        // Registered once, on the first compute() call, against the SceneSetting table. Later calls skip
        // it because the field is set.
        if (this.observer == null) {
            this.observer = new SceneSettingObserver(this, "SceneSetting");
            this.database.__db.getInvalidationTracker().addObserver(this.observer);
        }
        Cursor _cursor = this.database.__db.query(this.statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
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
            // Sized to the row count; an empty table gives an empty list, never null.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                SceneSetting _item = new SceneSetting();
                // sceneId is a nullable Long: it is set only when the column is non-NULL, so a
                // setting without a scene keeps null rather than 0.
                Long sceneId = null;
                Long createdAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                _item.createdAt = DbValueConverters.fromTimestamp(createdAt);
                _item.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfServerUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt)));
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                if (!_cursor.isNull(_cursorIndexOfSceneId)) {
                    sceneId = Long.valueOf(_cursor.getLong(_cursorIndexOfSceneId));
                }
                _item.sceneId = sceneId;
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                // The stored integer becomes a power state through DbValueConverters.toPowerState.
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                // Starts true and is cleared only when the stored value is 0, so any nonzero
                // value, such as 2, reads as true, the same rule as the other boolean columns.
                boolean settingFailed = true;
                _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                // warmWhite is passed to setWarmWhite() rather than assigned to a field, unlike
                // the other columns.
                _item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
                _item.circadianEnabled = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
                // targetThreshold is filled from the stored integer through HeatingMode.get.
                _item.targetThreshold = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
                if (_cursor.getInt(_cursorIndexOfSettingFailed) == 0) {
                    settingFailed = false;
                }
                _item.settingFailed = settingFailed;
                _item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor on both the return and any exception; the statement itself stays
            // open for the next run.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // statement outlives every compute() call, so it is released here, not after each query.
        this.statement.release();
    }
}
