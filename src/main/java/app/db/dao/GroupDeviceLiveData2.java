/*
 * Keeps a LiveData list of GroupDevice rows current with the GroupDevice table. ComputableLiveData
 * calls compute() on the executor handed to the constructor, and calling invalidate() makes it run
 * compute() again. The first compute() hooks a ScheduleTableObserver2 for GroupDevice into the
 * invalidation tracker of the DAO's database. Each run then maps every cursor row to a GroupDevice
 * through the timestamp and sync-state converters.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.GroupDevice;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Runs a fixed GroupDevice query on each compute() call and returns every row as a GroupDevice. The one
 * statement object is reused for all runs.
 */
public class GroupDeviceLiveData2 extends ComputableLiveData {
    public InvalidationTracker.Observer observer;
    /**
     * The DAO whose database field supplies both the invalidation tracker and the connection the
     * query runs on.
     */
    public final GroupDeviceDaoImpl database;
    /**
     * One query object for the lifetime of this instance; no compute() run releases it.
     */
    public final RoomSQLiteQuery statement;

    public GroupDeviceLiveData2(GroupDeviceDaoImpl dao, Executor queryExecutor, RoomSQLiteQuery statement) {
        super(queryExecutor);
        this.database = dao;
        this.statement = statement;
    }

    @Override
    public Object compute() {
        // Created and registered once, on the first compute() call. The null check stops later calls
        // from registering a second observer on GroupDevice.
        if (this.observer == null) {
            this.observer = new ScheduleTableObserver2(this, "GroupDevice");
            this.database.database.getInvalidationTracker().addObserver(this.observer);
        }
        ArrayList _result;
        // Each run reuses the statement with whatever arguments it already carries.
        Cursor _cursor = this.database.database.query(this.statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfIsMaster = _cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfOrder = _cursor.getColumnIndexOrThrow("order");
            // Sized to the row count; with no rows the loop is skipped and an empty list is
            // returned, never null.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                GroupDevice _item = new GroupDevice();
                // Stays null unless the column holds a value, so a NULL serverUpdatedAt reaches
                // fromTimestamp as null.
                Long serverUpdatedAt = null;
                Long createdAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                _item.createdAt = DbValueConverters.fromTimestamp(createdAt);
                _item.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    serverUpdatedAt = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAt);
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                // Boolean columns are stored as integers: 0 reads as false and any other value as
                // true.
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                _item.isMaster = _cursor.getInt(_cursorIndexOfIsMaster) != 0;
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.settingFailed = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.order = _cursor.getInt(_cursorIndexOfOrder);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if a column lookup throws, so no cursor is left open; the statement stays
            // usable for the next compute().
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // statement outlives every compute() call, so it is released here and not in compute()'s finally
        // block.
        this.statement.release();
    }
}
