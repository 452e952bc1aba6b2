/*
 * Supplies a LiveData list of SectorMemberGroup rows from a Room query. On its first compute() it
 * registers one observer for the SectorMemberGroup table with the invalidation tracker. Each
 * compute() runs the stored query on the executor, maps every row and closes the cursor.
 * finalize() releases the query.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.SectorMemberGroup;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class SectorMemberGroupLiveData extends ComputableLiveData {

    /**
     * Run again on every recompute, so it is released only in finalize().
     */
    public final RoomSQLiteQuery query;

    public final SectorMemberGroupDaoImpl database;
    public InvalidationTracker.Observer observer;

    public SectorMemberGroupLiveData(SectorMemberGroupDaoImpl sectorMemberGroupDao, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.database = sectorMemberGroupDao;
        this.query = roomQuery;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object compute() {
        // Lazy, one-time registration; later computes skip it because the field is set.
        if (this.observer == null) {
            this.observer = new GroupTableObserver(this, "SectorMemberGroup");
            this.database.__db.getInvalidationTracker().addObserver(this.observer);
        }
        Cursor query = this.database.__db.query(this.query);
        try {
            // Each column must be present in the result, or getColumnIndexOrThrow throws before
            // any row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("sectorMemberId");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("groupId");
            // Presized to the row count; no rows give an empty list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                SectorMemberGroup sectorMemberGroup = new SectorMemberGroup();
                // Declared per row so a serverUpdatedAt from an earlier row cannot leak into this
                // one.
                Long l = null;
                sectorMemberGroup.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                sectorMemberGroup.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                // A NULL serverUpdatedAt leaves l null, so fromTimestamp gets null, not 0.
                if (!query.isNull(columnIndexOrThrow3)) {
                    l = Long.valueOf(query.getLong(columnIndexOrThrow3));
                }
                sectorMemberGroup.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                sectorMemberGroup.serverId = query.getLong(columnIndexOrThrow4);
                sectorMemberGroup.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                sectorMemberGroup.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                // Both link ids are read as primitive longs, with no NULL check.
                sectorMemberGroup.sectorMemberId = query.getLong(columnIndexOrThrow7);
                sectorMemberGroup.groupId = query.getLong(columnIndexOrThrow8);
                arrayList.add(sectorMemberGroup);
            }
            return arrayList;
        } finally {
            query.close();
        }
    }
}
