/*
 * Supplies a live single ThermostatTimer2 read from the Timer table, or null when the query
 * returns no row. The first compute attaches a TimerSetObserver through addWeakObserver, so the
 * tracker holds it only weakly and the observer field is what keeps it reachable while this
 * instance lives. Each compute runs the stored query and maps only the first row. The query is
 * released in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateTimeConverter;
import app.db.entity.ThermostatTimer2;
import androidx.room.RoomSQLiteQuery;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class TimerLiveData2 extends ComputableLiveData {
    public final TimerDaoImpl dao;
    public final RoomSQLiteQuery query;
    /**
     * This strong reference matters because the tracker keeps only a weak one; clearing it would
     * let the observer be collected.
     */
    public InvalidationTracker.Observer observer;

    public TimerLiveData2(TimerDaoImpl timerDaoImpl, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.dao = timerDaoImpl;
        this.query = roomQuery;
    }

    @Override // ComputableLiveData
    public Object compute() {
        ThermostatTimer2 thermostatTimer2;
        // Register the table observer only once
        if (this.observer == null) {
            TimerSetObserver timerSetObserver = new TimerSetObserver(this, "Timer");
            this.observer = timerSetObserver;
            this.dao.__db.getInvalidationTracker().addWeakObserver(timerSetObserver);
        }
        Cursor cursor = this.dao.__db.query(this.query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("enabled");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("startTime");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("endTime");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("weekDay");
            // moveToFirst returns false for an empty cursor, which selects the null branch.
            if (cursor.moveToFirst()) {
                ThermostatTimer2 thermostatTimer22 = new ThermostatTimer2();
                // NULL timestamps reach the converter as null instead of the 0 that getLong would
                // return.
                thermostatTimer22.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                thermostatTimer22.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                thermostatTimer22.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                thermostatTimer22.serverId = cursor.getLong(columnIndexOrThrow4);
                thermostatTimer22.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                thermostatTimer22.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                // The sectorId column fills timerSetId, and id fills serverId above.
                thermostatTimer22.timerSetId = cursor.getLong(columnIndexOrThrow7);
                thermostatTimer22.slot = cursor.getInt(columnIndexOrThrow8);
                thermostatTimer22.name = cursor.getString(columnIndexOrThrow9);
                thermostatTimer22.enabled = cursor.getInt(columnIndexOrThrow10) != 0;
                // Start and end times are stored as text and parsed by DateTimeConverter; weekDay
                // is copied as a plain int.
                thermostatTimer22.startTime = DateTimeConverter.parseDateTime(cursor.getString(columnIndexOrThrow11));
                thermostatTimer22.endTime = DateTimeConverter.parseDateTime(cursor.getString(columnIndexOrThrow12));
                thermostatTimer22.weekDay = cursor.getInt(columnIndexOrThrow13);
                thermostatTimer2 = thermostatTimer22;
            } else {
                thermostatTimer2 = null;
            }
            return thermostatTimer2;
        } finally {
            // Closed in finally so the cursor is freed on both the single-row path and the empty
            // path.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Releasing at garbage collection keeps the query available to every recompute until then.
        this.query.release();
    }
}
