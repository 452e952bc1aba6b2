/*
 * Runs a fixed, already bound query over Timer rows and turns each row into a ThermostatTimer2,
 * publishing the list through ComputableLiveData on the given executor. On the first compute() it
 * creates a TimerTableObserver for the Timer table and adds it to the Room invalidation tracker of
 * the DAO's database. Every compute reruns the same query object and builds a new list. That query
 * object is released only in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateTimeConverter;
import app.db.entity.ThermostatTimer2;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class TimerLiveData extends ComputableLiveData
{
    public final TimerDaoImpl database;
    /**
     * Stays null until the first compute(), so the observer is added to the tracker once per
     * instance.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Bound by the caller and never rebound here, so every recompute uses the same parameters.
     */
    public final RoomSQLiteQuery statement;
    
    public TimerLiveData(final TimerDaoImpl database, final Executor executor, final RoomSQLiteQuery statement) {
        super(executor);
        this.database = database;
        this.statement = statement;
    }
    
    @Override
    public Object compute() {
        if (this.observer == null) {
            this.observer = new TimerTableObserver(this, "Timer");
            // Adding the observer to the invalidation tracker is what links this LiveData to
            // changes in the Timer table. The null check keeps a second observer from being added
            // on each recompute.
            this.database.__db.getInvalidationTracker().addObserver(this.observer);
        }
        final Cursor cursor = this.database.__db.query(this.statement);
        try {
            // Every index is looked up before reading rows, so a column missing from the query
            // throws before any timer is built.
            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            final int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            final int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            final int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            final int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("sectorId");
            final int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("slot");
            final int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("enabled");
            final int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("startTime");
            final int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("endTime");
            // This column is spelled weekDay, unlike the weekday column in ThermostatTimer rows.
            final int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("weekDay");
            // A new list on each compute. An empty result gives an empty list.
            final ArrayList<ThermostatTimer2> list = new ArrayList<ThermostatTimer2>(cursor.getCount());
            while (cursor.moveToNext()) {
                final ThermostatTimer2 timer = new ThermostatTimer2();
                Long value;
                if (cursor.isNull(columnIndexOrThrow)) {
                    value = null;
                }
                else {
                    value = cursor.getLong(columnIndexOrThrow);
                }
                timer.createdAt = DbValueConverters.fromTimestamp(value);
                timer.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : cursor.getLong(columnIndexOrThrow2));
                if (cursor.isNull(columnIndexOrThrow3)) {
                    value = null;
                }
                else {
                    value = cursor.getLong(columnIndexOrThrow3);
                }
                timer.serverUpdatedAt = DbValueConverters.fromTimestamp(value);
                timer.serverId = cursor.getLong(columnIndexOrThrow4);
                timer.markDeleted = (cursor.getInt(columnIndexOrThrow5) != 0);
                timer.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                // The sectorId column is copied into the timerSetId field.
                timer.timerSetId = cursor.getLong(columnIndexOrThrow7);
                timer.slot = cursor.getInt(columnIndexOrThrow8);
                timer.name = cursor.getString(columnIndexOrThrow9);
                // enabled is stored as an int, and any nonzero value reads as true.
                timer.enabled = (cursor.getInt(columnIndexOrThrow10) != 0);
                // startTime and endTime are read as text and passed through
                // DateTimeConverter.parseDateTime, whereas ThermostatTimer reads its times as
                // ints.
                timer.startTime = DateTimeConverter.parseDateTime(cursor.getString(columnIndexOrThrow11));
                timer.endTime = DateTimeConverter.parseDateTime(cursor.getString(columnIndexOrThrow12));
                timer.weekDay = cursor.getInt(columnIndexOrThrow13);
                list.add(timer);
            }
            return list;
        }
        finally {
            // Only the cursor is closed. The query object is kept for the next recompute.
            cursor.close();
        }
    }
    
    @Override
    public void finalize() {
        // Releases the query that every compute() reused, once this LiveData is finalized.
        this.statement.release();
    }
}
