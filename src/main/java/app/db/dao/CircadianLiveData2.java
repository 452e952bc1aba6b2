/*
 * Loads CircadianModeSetting rows as LiveData. compute() runs the query held in query against
 * database.database and turns each cursor row into a CircadianModeSetting, returning the results
 * as a list. The first compute() also creates an invalidation observer for the
 * CircadianModeSetting table and registers it with the database's InvalidationTracker. It keeps
 * that observer in circadianObserver, so later runs skip the step. The query object lives as long
 * as this LiveData, is reused on every recompute and is released only in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.CircadianModeSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class CircadianLiveData2 extends ComputableLiveData {
    /**
     * DAO whose database field supplies both the InvalidationTracker and the query(...) call used
     * in compute().
     */
    public final CircadianModeSettingDaoImpl database;
    public final RoomSQLiteQuery query;
    public CircadianLiveData2(CircadianModeSettingDaoImpl db, Executor executor, RoomSQLiteQuery roomQuery){
        super(executor);
        database = db;
        query = roomQuery;
    }

    /**
     * Null until the first compute(); once set, it stops a second observer from being created and
     * handed to addObserver.
     */
    public InvalidationTracker.Observer circadianObserver;

    @Override
    public List<CircadianModeSetting> compute() {
        if (circadianObserver == null) {
            circadianObserver = new TableInvalidationObserver2(this, "CircadianModeSetting");
            database.database.getInvalidationTracker().addObserver(circadianObserver);
        }
        Cursor _cursor = database.database.query(query);
        try {
            // Column indexes are resolved once per run; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks any of these eleven names, so the query
            // must select all of them.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfCircadianId = _cursor.getColumnIndexOrThrow("circadianId");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            // Capacity is the row count, so an empty result yields an empty list rather than null.
            final List<CircadianModeSetting> _result = new ArrayList<CircadianModeSetting>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CircadianModeSetting _item;
                _item = new CircadianModeSetting();
                final Long _tmp;
                // A NULL timestamp column is passed to DbValueConverters.fromTimestamp as a null
                // Long, so an absent time stays distinct from a stored 0.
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
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);;
                // The table's id column fills the serverId field.
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // Any nonzero stored integer counts as deleted; for example 1 gives true and 0
                // gives false.
                _item.markDeleted = (_tmp_3 != 0);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                _item.circadianId = _cursor.getLong(_cursorIndexOfCircadianId);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTime);
                _item.time = _tmp_5;
                _item.level = _cursor.getInt(_cursorIndexOfLevel);
                _item.slot = _cursor.getInt(_cursorIndexOfSlot);
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even when a column lookup or conversion throws;
            // the query itself stays open for the next recompute.
            _cursor.close();

        }

    }
    @Override
    public void finalize() {
        query.release();
    }

}
