/*
 * Supplies a live list of Household entities read from the Sector table, recomputed by
 * ComputableLiveData on the given executor. The first compute attaches a ZoneObserver for Sector
 * to the invalidation tracker of the DAO's __db. Each compute runs the stored query and maps every
 * row into a new Household. The query is reused across recomputes and released in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Household;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class SectorLiveData2 extends ComputableLiveData {
    public final SectorDaoImpl dao;
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute; the check keeps recomputes from adding duplicate observers.
     */
    public InvalidationTracker.Observer observer;

    public SectorLiveData2(SectorDaoImpl sectorDaoImpl, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.dao = sectorDaoImpl;
        this.query = roomQuery;
    }

    @Override // ComputableLiveData
    public Object compute() {
        ArrayList arrayList;
        // Register the table observer only once
        if (this.observer == null) {
            ZoneObserver zoneObserver = new ZoneObserver(this, "Sector");
            this.observer = zoneObserver;
            this.dao.__db.getInvalidationTracker().addObserver(zoneObserver);
        }
        // The query runs against the same __db whose tracker holds the observer.
        Cursor cursor = this.dao.__db.query(this.query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("networkPassphrase");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("iconId");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("role");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("householdId");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Household household = new Household();
                // isNull keeps NULL timestamps as null for the converter, since getLong would
                // return 0 for them.
                household.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                household.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                household.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                household.serverId = cursor.getLong(columnIndexOrThrow4);
                // markDeleted is true for any non-zero stored value.
                household.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                household.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                household.uuid = cursor.getString(columnIndexOrThrow7);
                household.name = cursor.getString(columnIndexOrThrow8);
                // networkPassphrase is copied as stored text; a NULL column gives null.
                household.networkPassphrase = cursor.getString(columnIndexOrThrow9);
                household.iconId = cursor.getInt(columnIndexOrThrow10);
                // The role comes from its int code through the shared converter, while householdId
                // is copied as a plain int.
                household.role = DbValueConverters.toRole(cursor.getInt(columnIndexOrThrow11));
                household.householdId = cursor.getInt(columnIndexOrThrow12);
                // lastSyncTimeDateTime is stored as text and parsed by DateConverter, unlike the
                // integer timestamps at the top of the row.
                household.lastSyncTimeDateTime = DateConverter.parseDate(cursor.getString(columnIndexOrThrow13));
                arrayList.add(household);
            }
            return arrayList;
        } finally {
            // finally closes the cursor even if a column lookup or mapping throws.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        this.query.release();
    }
}
