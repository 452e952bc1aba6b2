/*
 * Builds the GroupDevice list from a Room query on a background executor whenever
 * ComputableLiveData calls compute. On the first compute it registers a SchedulerTableObserver
 * naming both the GroupDevice and Device tables with the database's invalidation tracker. The
 * statement is held for the object's lifetime and released in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.db.entity.GroupDevice;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class GroupDeviceLiveData extends ComputableLiveData {

    public final GroupDeviceDaoImpl database;
    public final RoomSQLiteQuery statement;
    /**
     * Created once on the first compute; the null check stops a second registration on later
     * computes.
     */
    public InvalidationTracker.Observer observer;

    public GroupDeviceLiveData(GroupDeviceDaoImpl database, Executor backgroundExecutor, RoomSQLiteQuery statement) {
        super(backgroundExecutor);
        this.database = database;
        this.statement = statement;
    }

    @Override
    public Object compute() {

        if(observer == null) {
            observer = new SchedulerTableObserver(this, "GroupDevice", "Device");
            database.database.getInvalidationTracker().addObserver(observer);
        }

        // Closed in finally, so an exception while mapping rows still closes the cursor.
        Cursor cursor = database.database.query(statement);

        try {

            // Each lookup throws IllegalArgumentException when the query lacks that column; the
            // twelve names must match the statement's result columns.
            int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // The id column is read into serverId.
            int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
            int _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfIsMaster = cursor.getColumnIndexOrThrow("isMaster");
            int _cursorIndexOfSlot = cursor.getColumnIndexOrThrow("slot");
            int _cursorIndexOfSettingFailed = cursor.getColumnIndexOrThrow("settingFailed");
            int _cursorIndexOfOrder = cursor.getColumnIndexOrThrow("order");

            // Capacity is the row count; no rows give an empty list.
            List<GroupDevice> _result = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                final GroupDevice _item;
                _item = new GroupDevice();

                final Long _tmp;
                // The three timestamps are nullable, so a NULL column becomes a null Long before
                // DbValueConverters.fromTimestamp receives it.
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
                // Flags are stored as integers and read as true for any non-zero value.
                _item.markDeleted = (cursor.getInt(_cursorIndexOfMarkDeleted) != 0);
                _item.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
                _item.groupId = cursor.getLong(_cursorIndexOfGroupId);
                _item.deviceId = cursor.getLong(_cursorIndexOfDeviceId);
                _item.isMaster = (cursor.getInt(_cursorIndexOfIsMaster) != 0);
                // slot and order are copied as plain ints without conversion.
                _item.slot = cursor.getInt(_cursorIndexOfSlot);
                _item.settingFailed = (cursor.getInt(_cursorIndexOfSettingFailed) != 0);
                _item.order = cursor.getInt(_cursorIndexOfOrder);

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
        // The statement is released only here, when the object is collected, so it stays valid for
        // every recompute before that.
        statement.release();
    }
}
