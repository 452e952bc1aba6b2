/*
 * Runs a Room query for circadian device settings on a background executor and turns each row into
 * a DeviceSetting whenever ComputableLiveData calls compute. The first compute registers a
 * GroupTableObserver3 for the CircadianSetting table with the DAO database's invalidation tracker,
 * before any query runs. The prepared statement is owned here and released only when this object
 * is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.db.entity.DeviceSetting;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class CircadianSettingLiveData extends ComputableLiveData {

    public final CircadianSettingDaoImpl db;
    public final RoomSQLiteQuery statement;
    /**
     * Null until the first compute; kept afterwards so the observer is added to the tracker only
     * once.
     */
    public InvalidationTracker.Observer observer;

    public CircadianSettingLiveData(CircadianSettingDaoImpl db, Executor backgroundExecutor, RoomSQLiteQuery statement) {
        super(backgroundExecutor);
        this.db = db;
        this.statement = statement;
    }

    @Override
    public Object compute() {

        if(observer == null) {
            observer = new GroupTableObserver3(this, "CircadianSetting");
            db.__db.getInvalidationTracker().addObserver(observer);
        }

        // The cursor belongs to this method and is closed in finally, also when a column lookup
        // throws.
        Cursor cursor = db.__db.query(statement);

        try {

            // getColumnIndexOrThrow throws IllegalArgumentException when the query lacks a column,
            // so the statement must select all ten names.
            int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // Column names differ from fields here: id fills serverId and circadianId fills
            // parentId.
            int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfParentId = cursor.getColumnIndexOrThrow("circadianId");
            int _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfEnabled = cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfSettingFailed = cursor.getColumnIndexOrThrow("settingFailed");

            // Sized to the row count; no rows give an empty list, never null.
            List<DeviceSetting> _result = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {

                final DeviceSetting _item;
                _item = new DeviceSetting();

                final Long _tmp;
                // Timestamp columns may be NULL, so each is read into a nullable Long before
                // conversion; the other columns are read as primitives.
                if(cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                }
                else {
                    _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
                }

                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);

                final Long _tmp_1;
                if(cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                }
                else {
                    _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
                }

                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if(cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                }
                else {
                    _tmp_2 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }

                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _item.serverId = cursor.getLong(_cursorIndexOfServerId);
                // Flags are stored as integers, and any non-zero value is read as true.
                _item.markDeleted = (cursor.getInt(_cursorIndexOfMarkDeleted) != 0);
                _item.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
                _item.parentId = cursor.getLong(_cursorIndexOfParentId);
                _item.deviceId = cursor.getLong(_cursorIndexOfDeviceId);
                _item.enabled = (cursor.getInt(_cursorIndexOfEnabled) != 0);
                _item.settingFailed = (cursor.getInt(_cursorIndexOfSettingFailed) != 0);

                _result.add(_item);
            }

            return _result;
        }
        finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Releases the statement once this object is collected; nothing else here releases it, so
        // it must not be shared with another query.
        statement.release();
    }
}
