/*
 * Holds a live list of the ConditionUser rows returned by the supplied query, computed on the
 * given executor. The first compute registers a table observer for ConditionUser with the
 * database's invalidation tracker, and a change to that table marks the value stale so it is
 * computed again. The query object is reused by every run and released only in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.ConditionUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class ConditionUserLiveData extends ComputableLiveData<List<ConditionUser>> {
    /**
     * Null until the first compute; once it is set, the observer is not registered again on later
     * runs.
     */
    public InvalidationTracker.Observer observer;
    public final ConditionUserDaoImpl db;
    /**
     * Reused on every compute, so it is not released after each run.
     */
    public final RoomSQLiteQuery query;

    public ConditionUserLiveData(ConditionUserDaoImpl _db, Executor executor, RoomSQLiteQuery query2) {
        super(executor);
        this.db = _db;
        this.query = query2;
    }

    @Override
    public List<ConditionUser> compute() {
        // register once so changes to the table recompute the value
        if (this.observer == null) {
            PresetTableObserver tableObserver = new PresetTableObserver(this, "ConditionUser");
            this.observer = tableObserver;
            this.db.database.getInvalidationTracker().addObserver(tableObserver);
        }
        // Columns are looked up by name, so the query must return all eight of them or
        // getColumnIndexOrThrow throws.
        Cursor cursor = this.db.database.query(this.query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("conditionId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("memberId");
            // When no rows match, the result is an empty list, not null.
            ArrayList<ConditionUser> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ConditionUser conditionUser = new ConditionUser();
                Long l = null;
                conditionUser.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                conditionUser.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                // Reading into l only when the column is not NULL keeps a missing serverUpdatedAt
                // null instead of 0.
                if (!cursor.isNull(columnIndexOrThrow3)) {
                    l = Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                }
                conditionUser.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                conditionUser.serverId = cursor.getLong(columnIndexOrThrow4);
                conditionUser.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                conditionUser.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                conditionUser.conditionId = cursor.getLong(columnIndexOrThrow7);
                conditionUser.memberId = cursor.getLong(columnIndexOrThrow8);
                arrayList.add(conditionUser);
            }
            return arrayList;
        } finally {
            // Only the cursor is closed here; the query stays alive for the next recomputation.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Gives the query back to Room once this object is collected.
        this.query.release();
    }
}
