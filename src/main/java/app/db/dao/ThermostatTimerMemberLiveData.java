/*
 * Supplies a LiveData list of ThermostatTimerMember rows from a Room query. On its first compute()
 * it registers one observer built with three table names: ThermostatTimerMember,
 * ThermostatTimerSet and Sector. Each compute() then runs the stored query on the executor and
 * maps every row. The cursor is closed each time, and finalize() releases the query.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatTimerMember;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ThermostatTimerMemberLiveData extends ComputableLiveData {

    /**
     * Reused by each compute() until finalize() releases it.
     */
    public final RoomSQLiteQuery query;

    /**
     * DAO whose database field runs the query and supplies the invalidation tracker.
     */
    public final ThermostatTimerMemberDaoImpl database;
    public InvalidationTracker.Observer observer;

    public ThermostatTimerMemberLiveData(ThermostatTimerMemberDaoImpl thermostatTimerMemberDao, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.database = thermostatTimerMemberDao;
        this.query = roomQuery;
    }

    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object compute() {
        if (this.observer == null) {
            // The observer gets the member table plus ThermostatTimerSet and Sector; keep this
            // list in step with the tables the query reads.
            this.observer = new SceneTableObserver2(this, "ThermostatTimerMember", "ThermostatTimerSet", "Sector");
            this.database.database.getInvalidationTracker().addObserver(this.observer);
        }
        // Closed in the finally block whatever happens while mapping.
        Cursor query = this.database.database.query(this.query);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("timerSetId");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("deviceId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("settingFailed");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("enabled");
            // Presized to the row count; an empty result gives an empty list rather than null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                ThermostatTimerMember thermostatTimerMember = new ThermostatTimerMember();
                Long l = null;
                thermostatTimerMember.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                thermostatTimerMember.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                // A NULL serverUpdatedAt keeps l null, so fromTimestamp receives null instead of
                // 0.
                if (!query.isNull(columnIndexOrThrow3)) {
                    l = Long.valueOf(query.getLong(columnIndexOrThrow3));
                }
                thermostatTimerMember.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                thermostatTimerMember.serverId = query.getLong(columnIndexOrThrow4);
                thermostatTimerMember.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                thermostatTimerMember.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                thermostatTimerMember.timerSetId = query.getLong(columnIndexOrThrow7);
                thermostatTimerMember.deviceId = query.getLong(columnIndexOrThrow8);
                // Both flags are stored as ints: 0 reads as false, and any other value, such as 1,
                // reads as true.
                thermostatTimerMember.settingFailed = query.getInt(columnIndexOrThrow9) != 0;
                thermostatTimerMember.enabled = query.getInt(columnIndexOrThrow10) != 0;
                arrayList.add(thermostatTimerMember);
            }
            return arrayList;
        } finally {
            query.close();
        }
    }
}
