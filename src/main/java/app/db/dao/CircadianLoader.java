/*
 * Backs a LiveData of CircadianProfile lists. Each compute() runs one stored Room query against
 * the Circadian table and turns every cursor row into a profile. The first compute() also
 * registers a table observer with the database's invalidation tracker, so later changes to
 * Circadian make ComputableLiveData run compute() again on the given executor. The query object is
 * held for the loader's whole life and released only in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.CircadianProfile;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class CircadianLoader
extends ComputableLiveData {
    public final CircadianDaoImpl database;
    /**
     * Null until the first compute(). The null check there makes registration happen once per
     * loader, not once per recompute.
     */
    public InvalidationTracker.Observer observer;
    public final RoomSQLiteQuery sqlQuery;

    public CircadianLoader(CircadianDaoImpl circadianDaoImpl, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.database = circadianDaoImpl;
        this.sqlQuery = roomQuery;
    }

    @Override
    public Object compute() {
        if (this.observer == null) {
            // Recompute whenever the Circadian table is invalidated.
            SecondTableObserver tableObserver = new SecondTableObserver(this, "Circadian");
            this.observer = tableObserver;
            this.database.__db.getInvalidationTracker().addObserver(tableObserver);
        }
        // The query runs without a transaction. getColumnIndexOrThrow throws
        // IllegalArgumentException if the result lacks any named column, and the finally block
        // still closes the cursor when that happens.
        Cursor cursor = this.database.__db.query(this.sqlQuery);
        ArrayList<CircadianProfile> list;
        try {
            int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = cursor.getColumnIndexOrThrow("syncState");
            int sectorIdColumn = cursor.getColumnIndexOrThrow("sectorId");
            int uuidColumn = cursor.getColumnIndexOrThrow("uuid");
            int nameColumn = cursor.getColumnIndexOrThrow("name");
            int slotColumn = cursor.getColumnIndexOrThrow("slot");
            int enabledColumn = cursor.getColumnIndexOrThrow("enabled");
            int modeColumn = cursor.getColumnIndexOrThrow("mode");
            // The list is sized from the row count, so it never has to grow. An empty result
            // yields an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CircadianProfile profile = new CircadianProfile();
                // The three timestamp columns are nullable. A SQL NULL passes null to the
                // converter instead of the 0 that getLong would give.
                profile.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtColumn) ? null : cursor.getLong(createdAtColumn));
                profile.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtColumn) ? null : cursor.getLong(updatedAtColumn));
                profile.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtColumn) ? null : cursor.getLong(serverUpdatedAtColumn));
                profile.serverId = cursor.getLong(idColumn);
                // Any nonzero integer counts as true, so a stored 2 gives markDeleted = true.
                profile.markDeleted = cursor.getInt(markDeletedColumn) != 0;
                profile.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateColumn));
                profile.sectorId = cursor.getLong(sectorIdColumn);
                profile.uuid = cursor.getString(uuidColumn);
                profile.name = cursor.getString(nameColumn);
                profile.slot = cursor.getInt(slotColumn);
                profile.enabled = cursor.getInt(enabledColumn) != 0;
                profile.mode = cursor.getInt(modeColumn);
                list.add(profile);
            }
        }
        finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public void finalize() {
        // Hands the query back to Room's shared pool, which happens only when the garbage
        // collector finalizes the loader.
        this.sqlQuery.release();
    }
}
