/*
 * Supplies a LiveData holding a single Scene, or null, from a Room query. Each compute() runs on
 * the executor. The first call registers one observer for the Scene table. Every call then runs
 * the stored query and maps only the first row. finalize() releases the query back to Room.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.Scene;

import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class SceneLiveData extends ComputableLiveData {
    /**
     * DAO whose __db runs the query and provides the invalidation tracker.
     */
    public final SceneDaoImpl sceneDatabase;
    /**
     * Reused by every compute() until finalize() releases it.
     */
    public final RoomSQLiteQuery query;
    public InvalidationTracker.Observer observer;

    public SceneLiveData(SceneDaoImpl sceneDatabaseHolder, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.sceneDatabase = sceneDatabaseHolder;
        this.query = roomQuery;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object compute() {
        // The null check limits this instance to one registered observer.
        if (this.observer == null) {
            this.observer = new SceneObserver(this, "Scene");
            this.sceneDatabase.__db.getInvalidationTracker().addObserver(this.observer);
        }
        Cursor query = this.sceneDatabase.__db.query(this.query);
        // Holds the nullable groupId; at most one row is read, so a single variable outside the
        // try is enough.
        Long l = null;
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("groupId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("sceneNumber");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("delay");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("enabled");
            // Stays null when the query returns no rows, and that null becomes the LiveData's
            // value.
            Scene scene = null;
            // moveToFirst reads only the first row; any further rows are ignored.
            if (query.moveToFirst()) {
                Scene scene2 = new Scene();
                // NULL timestamps are checked with isNull first, so they reach fromTimestamp as
                // null rather than 0.
                scene2.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                scene2.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                scene2.serverUpdatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3)));
                scene2.serverId = query.getLong(columnIndexOrThrow4);
                boolean z = true;
                scene2.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                scene2.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                // The sectorId column is stored in deviceId, and groupId is stored in sceneId
                // below.
                scene2.deviceId = query.getLong(columnIndexOrThrow7);
                // A NULL groupId leaves l null, so sceneId is null rather than 0.
                if (!query.isNull(columnIndexOrThrow8)) {
                    l = Long.valueOf(query.getLong(columnIndexOrThrow8));
                }
                scene2.sceneId = l;
                scene2.sceneNumber = query.getInt(columnIndexOrThrow9);
                scene2.slot = query.getInt(columnIndexOrThrow10);
                scene2.name = query.getString(columnIndexOrThrow11);
                scene2.delay = query.getInt(columnIndexOrThrow12);
                // enabled is true for any nonzero stored value, for example 1, and false only for
                // 0.
                if (query.getInt(columnIndexOrThrow13) == 0) {
                    z = false;
                }
                scene2.enabled = z;
                scene = scene2;
            }
            return scene;
        } finally {
            query.close();
        }
    }
}
