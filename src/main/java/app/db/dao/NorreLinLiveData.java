/*
 * Supplies a live list of SectorSchedule entities built from the NorreLin table, recomputed by
 * ComputableLiveData on the given executor. The first compute attaches a SectorObserver for
 * NorreLin to the DAO database's invalidation tracker. Each compute then runs the stored query,
 * maps every row into a new SectorSchedule and returns the list. The query is reused by each
 * recompute and released in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateTimeConverter;
import app.db.entity.SectorSchedule;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class NorreLinLiveData extends ComputableLiveData {
    public final NorreLinDaoImpl dao;
    public final RoomSQLiteQuery query;
    /**
     * Set on the first compute; the null check keeps later recomputes from registering further
     * observers.
     */
    public InvalidationTracker.Observer observer;

    public NorreLinLiveData(NorreLinDaoImpl norreLinDaoImpl, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.dao = norreLinDaoImpl;
        this.query = roomQuery;
    }

    @Override // ComputableLiveData
    public Object compute() {
        ArrayList arrayList;
        // Register the table observer only once
        if (this.observer == null) {
            // The observer is named for the NorreLin table, while rows are mapped into
            // SectorSchedule objects.
            SectorObserver sectorObserver = new SectorObserver(this, "NorreLin");
            this.observer = sectorObserver;
            this.dao.database.getInvalidationTracker().addObserver(sectorObserver);
        }
        // A new cursor per compute means each emitted list reflects the rows at that moment.
        Cursor cursor = this.dao.database.query(this.query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("enabled");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("startMin");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("startAfter");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("startSunrise");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("endMin");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("endAfter");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("endSunrise");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("midnightStart");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("midnightEnd");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("endTime");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("endMode");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("startTime");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("startMode");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("weekday");
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                SectorSchedule sectorSchedule = new SectorSchedule();
                // A NULL timestamp is passed to the converter as null; without the isNull check,
                // getLong would hand it 0.
                sectorSchedule.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                sectorSchedule.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                sectorSchedule.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                // The id column fills serverId.
                sectorSchedule.serverId = cursor.getLong(columnIndexOrThrow4);
                sectorSchedule.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                sectorSchedule.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                sectorSchedule.uuid = cursor.getString(columnIndexOrThrow7);
                sectorSchedule.sectorId = cursor.getLong(columnIndexOrThrow8);
                sectorSchedule.name = cursor.getString(columnIndexOrThrow9);
                // Flags are stored as integers, and any non-zero value reads as true.
                sectorSchedule.enabled = cursor.getInt(columnIndexOrThrow10) != 0;
                sectorSchedule.slot = cursor.getInt(columnIndexOrThrow11);
                // startMin and endMin stay null for NULL columns instead of becoming 0, since
                // getInt returns 0 for NULL; a stored 0 therefore differs from no value.
                sectorSchedule.startMin = cursor.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow12));
                sectorSchedule.startAfter = cursor.getInt(columnIndexOrThrow13) != 0;
                sectorSchedule.startSunrise = cursor.getInt(columnIndexOrThrow14) != 0;
                sectorSchedule.endMin = cursor.isNull(columnIndexOrThrow15) ? null : Integer.valueOf(cursor.getInt(columnIndexOrThrow15));
                sectorSchedule.endAfter = cursor.getInt(columnIndexOrThrow16) != 0;
                sectorSchedule.endSunrise = cursor.getInt(columnIndexOrThrow17) != 0;
                // midnightStart and midnightEnd are kept as raw strings; getString returns null
                // for a NULL column.
                sectorSchedule.midnightStart = cursor.getString(columnIndexOrThrow18);
                sectorSchedule.midnightEnd = cursor.getString(columnIndexOrThrow19);
                // Start and end times are stored as text and parsed by DateTimeConverter, while
                // their modes come from int codes through TimeMode.get.
                sectorSchedule.endTime = DateTimeConverter.parseDateTime(cursor.getString(columnIndexOrThrow20));
                sectorSchedule.endMode = SectorSchedule.TimeMode.get(cursor.getInt(columnIndexOrThrow21));
                sectorSchedule.startTime = DateTimeConverter.parseDateTime(cursor.getString(columnIndexOrThrow22));
                sectorSchedule.startMode = SectorSchedule.TimeMode.get(cursor.getInt(columnIndexOrThrow23));
                // weekday is copied as a plain int with no conversion.
                sectorSchedule.weekday = cursor.getInt(columnIndexOrThrow24);
                arrayList.add(sectorSchedule);
            }
            return arrayList;
        } finally {
            // Closing in finally releases the cursor even when mapping throws.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Hands the query back to Room only at garbage collection, because every recompute runs it
        // again.
        this.query.release();
    }
}
