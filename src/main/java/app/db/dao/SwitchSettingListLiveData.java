/*
 * Reads every row of a Room query over the SwitchSetting table into a list of ButtonConfig objects
 * and exposes that list as a lifecycle-aware observable value computed on the supplied executor.
 * The first compute registers an observer on the database's invalidation tracker, so later writes
 * to the table can trigger recomputation. Each compute builds a fresh list in cursor order and
 * closes the cursor on both success and failure. The query is released only when the instance is
 * finalized.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ButtonConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class SwitchSettingListLiveData extends ComputableLiveData {
    /**
     * Supplies the invalidation tracker and runs the query.
     */
    public final SwitchSettingDaoImpl database;
    /**
     * Set by the first compute. Once it is non-null, later computes skip registration.
     */
    public InvalidationTracker.Observer observer;
    public final RoomSQLiteQuery query;

    public SwitchSettingListLiveData(SwitchSettingDaoImpl database2, Executor executor, RoomSQLiteQuery query2) {
        super(executor);
        this.database = database2;
        this.query = query2;
    }

    @Override
    public List<ButtonConfig> compute() {
        Long valueOf;
        Long valueOf2;
        // The null check keeps one registration per instance. Without it, each recompute would add
        // a duplicate observer.
        if (this.observer == null) {
            // Invalidates this live data when the table changes
            this.observer = new MemberTableObserver(this, "SwitchSetting");
            this.database.database.getInvalidationTracker().addObserver(this.observer);
        }
        Cursor _cursor = this.database.database.query(this.query);
        try {
            // Each lookup by name throws IllegalArgumentException for a missing column before any
            // row is read.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("sceneId");
            int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("targetDeviceId");
            int _cursorIndexOfDeviceGroupId = _cursor.getColumnIndexOrThrow("groupId");
            int _cursorIndexOfButtonIndex = _cursor.getColumnIndexOrThrow("buttonIndex");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            // Presized to the row count. A query with no rows yields an empty list, never null.
            List<ButtonConfig> _result = new ArrayList<>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits every row, including the
            // first, exactly once.
            while (_cursor.moveToNext()) {
                ButtonConfig _item = new ButtonConfig();
                Long _tmp = null;
                // A NULL timestamp stays null instead of becoming 0 through getLong.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    valueOf = null;
                } else {
                    valueOf = Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                }
                _item.createdAt = DbValueConverters.fromTimestamp(valueOf);
                Long valueOf3 = _cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _item.updatedAt = DbValueConverters.fromTimestamp(valueOf3);
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    valueOf2 = null;
                } else {
                    valueOf2 = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(valueOf2);
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                // A stored 0 means false and any other integer means true.
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                // The sceneId, targetDeviceId and groupId columns are nullable. A SQL NULL is kept
                // as a null Long, so it is not confused with an id of 0.
                _item.sceneId = _cursor.isNull(_cursorIndexOfGroupId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfGroupId));
                _item.targetDeviceId = _cursor.isNull(_cursorIndexOfSceneId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfSceneId));
                if (!_cursor.isNull(_cursorIndexOfDeviceGroupId)) {
                    _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfDeviceGroupId));
                }
                _item.deviceGroupId = _tmp;
                _item.buttonIndex = _cursor.getInt(_cursorIndexOfButtonIndex);
                // The type column holds an integer that ButtonType.fromInt maps to the enum.
                _item.type = ButtonConfig.ButtonType.fromInt(_cursor.getInt(_cursorIndexOfType));
                _item.settingFailed = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _result.add(_item);
            }
            _cursor.close();
            return _result;
        } catch (Throwable th) {
            // Closes the cursor when reading fails partway, then rethrows the same throwable.
            _cursor.close();
            throw th;
        }
    }

    @Override
    public void finalize() {
        // Gives the query back to Room's pool once the garbage collector finalizes this object.
        this.query.release();
    }
}
