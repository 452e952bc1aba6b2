/*
 * Runs a fixed, already bound query over ThermostatTimer rows and turns each row into a
 * ThermostatTimer, publishing the list through ComputableLiveData on the given executor. The first
 * compute() creates one observer tied to this instance and the ThermostatTimer table and hands it
 * to the wrapped DAO's database. Every later compute reuses that observer and rereads the whole
 * result. The RoomSQLiteQuery passed in is reused for every compute and is released only in
 * finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatTimer;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ThermostatTimerLiveData extends ComputableLiveData
{
    /**
     * Only its database field is used, and only inside compute().
     */
    public final ThermostatTimerDaoImpl database;
    /**
     * Stays null until the first compute(). The null check means each instance creates and
     * registers only one observer, however often it recomputes.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Bound by the caller. compute() never binds it, so every recompute runs with the same
     * parameters.
     */
    public final RoomSQLiteQuery statement;
    
    public ThermostatTimerLiveData(final ThermostatTimerDaoImpl database, final Executor executor, final RoomSQLiteQuery statement) {
        super(executor);
        this.database = database;
        this.statement = statement;
    }
    
    @Override
    public Object compute() {
        if (this.observer == null) {
            // The observer is built with this instance as its owner, so a notice for the
            // ThermostatTimer table can reach this LiveData.
            this.observer = new PhotoTableObserver(this, "ThermostatTimer");
            this.database.database.d.a(this.observer);
        }
        final Cursor cursor = this.database.database.g(this.statement);
        try {
            // All indexes are looked up before any row is read, so a missing column throws before
            // the list is started.
            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            final int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            final int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            final int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            final int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("timerSetId");
            final int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("slot");
            final int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("startTime");
            final int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("endTime");
            final int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("weekday");
            // A fresh list is built on each compute. An empty table yields an empty list, not
            // null.
            final ArrayList<ThermostatTimer> list = new ArrayList<ThermostatTimer>(cursor.getCount());
            while (cursor.moveToNext()) {
                final ThermostatTimer thermostatTimer = new ThermostatTimer();
                Long value;
                if (cursor.isNull(columnIndexOrThrow)) {
                    value = null;
                }
                else {
                    value = cursor.getLong(columnIndexOrThrow);
                }
                thermostatTimer.createdAt = DbValueConverters.fromTimestamp(value);
                thermostatTimer.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getLong(columnIndexOrThrow2));
                if (cursor.isNull(columnIndexOrThrow3)) {
                    value = null;
                }
                else {
                    value = cursor.getLong(columnIndexOrThrow3);
                }
                thermostatTimer.serverUpdatedAt = DbValueConverters.fromTimestamp(value);
                thermostatTimer.serverId = cursor.getLong(columnIndexOrThrow4);
                // Any nonzero markDeleted value reads as true.
                thermostatTimer.markDeleted = (cursor.getInt(columnIndexOrThrow5) != 0);
                thermostatTimer.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                thermostatTimer.timerSetId = cursor.getLong(columnIndexOrThrow7);
                thermostatTimer.slot = cursor.getInt(columnIndexOrThrow8);
                // startTime, endTime and weekday are read as plain ints with no conversion or
                // range check.
                thermostatTimer.startTime = cursor.getInt(columnIndexOrThrow9);
                thermostatTimer.endTime = cursor.getInt(columnIndexOrThrow10);
                thermostatTimer.weekday = cursor.getInt(columnIndexOrThrow11);
                list.add(thermostatTimer);
            }
            return list;
        }
        finally {
            // Only the cursor is closed here. The statement stays open for the next compute.
            cursor.close();
        }
    }
    
    @Override
    public void finalize() {
        // The query lives as long as this LiveData, so it is released here rather than after each
        // compute.
        this.statement.release();
    }
}
