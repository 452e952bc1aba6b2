/*
 * Exposes a single ThermostatTimerDayGroup from a prepared Room query as LiveData, computed on the
 * supplied executor. The first compute registers an observer built from this instance and the
 * ThermostatTimerDayGroup table name with the database's invalidation tracker. Each compute reads
 * at most one cursor row into an entity, converting timestamps and sync state through
 * DbValueConverters, and always closes the cursor. The query is released on finalization.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.ThermostatTimerDayGroup;

import java.util.concurrent.Executor;

public class ThermostatTimerDayGroupLiveData extends ComputableLiveData<ThermostatTimerDayGroup> {

    public final ThermostatTimerDayGroupDaoImpl database;
    public final RoomSQLiteQuery query;
    public InvalidationTracker.Observer observer;

    public ThermostatTimerDayGroupLiveData(final ThermostatTimerDayGroupDaoImpl database, final Executor executor, final RoomSQLiteQuery query) {
        super(executor);
        this.database = database;
        this.query = query;
    }

    @Override
    public ThermostatTimerDayGroup compute() {
        // The field is set before addObserver, so repeated computes register only once.
        if (observer == null) {
            observer = new TimerTableObserver2(this, "ThermostatTimerDayGroup");
            database.__db.getInvalidationTracker().addObserver(observer);
        }

        // Remains null when the query returns no rows, so LiveData observers receive null for a
        // missing group.
        ThermostatTimerDayGroup entity = null;

        final Cursor cursor = database.__db.query(query);
        try {
            // A missing column throws here before any row is read; the finally block still closes
            // the cursor.
            final int indexCreated = cursor.getColumnIndexOrThrow("createdAt");
            final int indexUpdated = cursor.getColumnIndexOrThrow("updatedAt");
            final int indexServerUpdated = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int indexServerId = cursor.getColumnIndexOrThrow("id");
            final int indexDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            final int indexState = cursor.getColumnIndexOrThrow("syncState");

            final int indexTimerId = cursor.getColumnIndexOrThrow("timerSetId");
            final int indexDayOfWeek = cursor.getColumnIndexOrThrow("weekday");
            final int indexGroupId = cursor.getColumnIndexOrThrow("groupId");

            // only the first row is read
            if (cursor.moveToFirst()) {
                entity = new ThermostatTimerDayGroup();

                // A null timestamp reaches the converter as null rather than as 0.
                Long longVal = cursor.isNull(indexCreated) ? null : cursor.getLong(indexCreated);
                entity.createdAt = DbValueConverters.fromTimestamp(longVal);

                longVal = cursor.isNull(indexUpdated) ? null : cursor.getLong(indexUpdated);
                entity.updatedAt = DbValueConverters.fromTimestamp(longVal);

                longVal = cursor.isNull(indexServerUpdated) ? null : cursor.getLong(indexServerUpdated);
                entity.serverUpdatedAt = DbValueConverters.fromTimestamp(longVal);

                entity.serverId = cursor.getLong(indexServerId);
                // Stored as an integer: 0 maps to false and any nonzero value to true.
                entity.markDeleted = cursor.getInt(indexDeleted) != 0;
                entity.syncState = DbValueConverters.toSyncState(cursor.getInt(indexState));

                entity.timerSetId = cursor.getLong(indexTimerId);
                entity.weekday = cursor.getInt(indexDayOfWeek);
                entity.groupId = cursor.getString(indexGroupId);

            }

        } finally {
            cursor.close();
        }

        return entity;
    }

    @Override
    public void finalize() {
        // Returns the query to Room's shared pool when this object is finalized.
        query.release();
    }

}
