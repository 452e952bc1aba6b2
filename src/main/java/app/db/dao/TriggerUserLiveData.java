/*
 * Keeps a list of TriggerUser rows loaded from one Room query that the caller supplies and this
 * object holds until finalize releases it. ComputableLiveData runs compute on the given executor.
 * The first run registers a table observer for TriggerUser with the DAO database's invalidation
 * tracker, and every run re-executes the same statement and maps each row into a TriggerUser.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.TriggerUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Computes the TriggerUser list from one caller-supplied statement. The statement must select
 * every column read in compute().
 */
public class TriggerUserLiveData extends ComputableLiveData<List<TriggerUser>> {

    public final TriggerUserDaoImpl database;
    /**
     * Bound once by the caller and run unchanged on every compute.
     */
    public final RoomSQLiteQuery statement;
    /**
     * Null until the first compute; the null check makes registration happen once per instance.
     */
    public InvalidationTracker.Observer observer;

    public TriggerUserLiveData(TriggerUserDaoImpl database, Executor executor, RoomSQLiteQuery statement) {
        super(executor);
        this.database = database;
        this.statement = statement;
    }

    @Override
    public List<TriggerUser> compute() {
        // Registering here rather than in the constructor means no observer is added until a value
        // is first computed.
        if (observer == null) {
            observer = new ThermostatTimerTableObserver(this, "TriggerUser");
            database.__db.getInvalidationTracker().addObserver(observer);
        }
        // The statement is reused on every recompute, so only the cursor is closed in finally and
        // the statement keeps its bindings for the next run.
        final Cursor cursor = database.__db.query(statement);
        try {
            final int cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            final int cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            final int cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
            final int cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            final int cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            final int cursorIndexOfTriggerId = cursor.getColumnIndexOrThrow("triggerId");
            final int cursorIndexOfMemberId = cursor.getColumnIndexOrThrow("memberId");
            // Pre-sized from the row count; a query that matches nothing yields an empty list.
            final List<TriggerUser> _result = new ArrayList<TriggerUser>(cursor.getCount());
            while (cursor.moveToNext()) {
                final TriggerUser _item;
                _item = new TriggerUser();
                final Long _tmp;
                // A NULL timestamp is kept as a null Long before conversion instead of being read
                // with getLong.
                if (cursor.isNull(cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = cursor.getLong(cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (cursor.isNull(cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = cursor.getLong(cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (cursor.isNull(cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = cursor.getLong(cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _item.serverId = cursor.getLong(cursorIndexOfServerId);
                final int _tmp_3;
                _tmp_3 = cursor.getInt(cursorIndexOfMarkDeleted);
                // Stored as an integer; any nonzero value reads as true.
                _item.markDeleted = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(cursorIndexOfSyncState);
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                _item.triggerId = cursor.getLong(cursorIndexOfTriggerId);
                _item.memberId = cursor.getLong(cursorIndexOfMemberId);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the statement to Room's pool when the object is finalized; this is the only
        // place it is released.
        statement.release();
    }
}
