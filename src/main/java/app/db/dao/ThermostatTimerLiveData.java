/*
 * Loads every row of one Room query as ThermostatTimerMember objects for a ComputableLiveData that
 * recomputes on the executor passed in. The first compute() registers a ResetInvalidationObserver
 * with the database's invalidation tracker. Every call then queries, maps columns by name and
 * closes the cursor. The same query is kept for all runs and is released in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatTimerMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Rebuilds the full ThermostatTimerMember list from one query each time compute() runs.
 */
public class ThermostatTimerLiveData extends ComputableLiveData{

    /**
     * DAO whose database field is used both for the invalidation tracker and for running the
     * query.
     */
    public final ThermostatTimerMemberDaoImpl database;
    /**
     * Reused unchanged by every compute() call; released only in finalize.
     */
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute() call.
     */
    public InvalidationTracker.Observer observer;

    public ThermostatTimerLiveData(ThermostatTimerMemberDaoImpl db, Executor queryExecutor, RoomSQLiteQuery query){
        super(queryExecutor);
        database = db;
        this.query = query;
    }

    // Registers the table observer on first use, then maps every row of the query to a ThermostatTimerMember.
    @Override
    public Object compute() {
        if(observer == null){
            // Registered once per instance, on the first compute() call, and naming only the
            // ThermostatTimerMember table.
            observer = new ResetInvalidationObserver(this, "ThermostatTimerMember");
            database.database.getInvalidationTracker().addObserver(observer);
        }
        // Runs synchronously on the thread calling compute().
        Cursor _cursor = database.database.query(query);
        try {
            // getColumnIndexOrThrow throws if the result lacks any of these columns; the throw
            // happens inside the try, so the cursor is still closed.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // The id column fills serverId.
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
            final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
            final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            // Presized to the row count; no rows gives an empty list, not null.
            final List<ThermostatTimerMember> _result = new ArrayList<ThermostatTimerMember>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThermostatTimerMember _item;
                _item = new ThermostatTimerMember();
                final Long _tmp;
                // A NULL timestamp stays null instead of becoming the 0 that getLong would return.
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
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmpMarkDeleted;
                _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmpMarkDeleted;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                // timerSetId and deviceId are read as plain longs, so a NULL there reads as 0.
                _item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
                _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
                final boolean _tmpSettingFailed;
                // Non-zero means true, so 1 gives true and 0 gives false; enabled below follows
                // the same rule.
                _tmpSettingFailed = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
                _item.settingFailed = _tmpSettingFailed;
                final boolean _tmpEnabled;
                _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.enabled = _tmpEnabled;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed both on a normal return and on an exception.
            _cursor.close();
        }
    }

    /**
     * Runs only when the garbage collector finalizes the instance, and returns the query to Room's
     * shared pool.
     */
    @Override
    public void finalize() {
        query.release();
    }
}
