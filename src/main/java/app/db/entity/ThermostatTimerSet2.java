/*
 * Models a thermostat timer set, found again by its uuid through the set DAO from
 * DataModelManager.INSTANCE. When resolve merges an incoming set, copyTimestampsFrom moves name
 * and enabled onto the stored one. softDeleteCascade marks the set deleted for sync, then clears
 * what belongs to it in three passes keyed by this set's serverId. First, live ThermostatTimer
 * rows are read by hand from the timer DAO's database and deleted. Next, day groups are fetched
 * through their DAO and deleted. Last, live ThermostatTimerMember rows are read by hand and
 * soft-deleted.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.MemberDao;
import app.db.dao.ThermostatTimerDao2;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.DbValueConverters;

public class ThermostatTimerSet2 extends SyncableEntity{
    public static MemberDao getSetDao()
    {
        return DataModelManager.INSTANCE.getThermostatTimerSetDao();
    }
    @Override
    public BaseDao getDao() {
        return getSetDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity viewFrom) {
        // uuid and sectorId are not copied, because uuid is the lookup key and already matches.
        ThermostatTimerSet2 timerSet = (ThermostatTimerSet2) viewFrom;
        name = timerSet.name;
        enabled = timerSet.enabled;
        super.copyTimestampsFrom(viewFrom);
    }

    @Override
    public SyncableEntity queryExisting() {
        return getSetDao().findByUuid(uuid);
    }

    @Expose
    public String name;
    public long sectorId;
    @Expose
    public boolean enabled;
    /**
     * queryExisting passes this value to findByUuid, so an incoming set merges into whichever
     * stored set that lookup returns.
     */
    @Expose
    public String uuid;

    @Override
    public String toString() {
        return "ThermostatTimerSet{" +
                "sectorId=" + sectorId +
                ", name='" + name + '\'' +
                ", enabled=" + enabled +
                ", uuid='" + uuid + '\'' +
                '}';
    }

    /**
     * The set's own flags change before any child is read, so if a query throws partway, the set
     * is already marked while the later children are untouched.
     */
    public void softDeleteCascade() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);

        ThermostatTimerDao2 timerDao = (ThermostatTimerDao2) ThermostatTimer.getTimerDao();
        // The query is bound to serverId, so the set must already be stored for its timers to be
        // found; ordering by slot makes the deletes run from the lowest slot up.
        RoomSQLiteQuery timerQuery = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimer where timerSetId = ? and markDeleted = 0 order by slot",
                1);
        timerQuery.bindLong(1, serverId);
        Cursor timerCursor = timerDao.database.query(timerQuery);
        ArrayList<ThermostatTimer> timerEntities;
        try {
            int createdAtColumn = timerCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = timerCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = timerCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = timerCursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = timerCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = timerCursor.getColumnIndexOrThrow("syncState");
            int timerSetIdColumn = timerCursor.getColumnIndexOrThrow("timerSetId");
            int slotColumn = timerCursor.getColumnIndexOrThrow("slot");
            int startTimeColumn = timerCursor.getColumnIndexOrThrow("startTime");
            int endTimeColumn = timerCursor.getColumnIndexOrThrow("endTime");
            int weekdayColumn = timerCursor.getColumnIndexOrThrow("weekday");
            timerEntities = new ArrayList<>(timerCursor.getCount());
            // Each row is mapped field by field: nullable timestamps go through isNull first so
            // SQL NULL stays null, and the id column becomes serverId.
            while (timerCursor.moveToNext()) {
                ThermostatTimer timer = new ThermostatTimer();
                Long createdAtValue;
                if (timerCursor.isNull(createdAtColumn)) {
                    createdAtValue = null;
                } else {
                    createdAtValue = timerCursor.getLong(createdAtColumn);
                }
                timer.createdAt = DbValueConverters.fromTimestamp(createdAtValue);
                timer.updatedAt = DbValueConverters.fromTimestamp(timerCursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(timerCursor.getLong(updatedAtColumn)));
                timer.serverUpdatedAt = DbValueConverters.fromTimestamp(timerCursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(timerCursor.getLong(serverUpdatedAtColumn)));
                timer.serverId = timerCursor.getLong(idColumn);
                timer.markDeleted = timerCursor.getInt(markDeletedColumn) != 0;
                timer.syncState = DbValueConverters.toSyncState(timerCursor.getInt(syncStateColumn));
                timer.timerSetId = timerCursor.getLong(timerSetIdColumn);
                timer.slot = timerCursor.getInt(slotColumn);
                // Times and weekday are stored as ints and read with getInt, with no converter.
                timer.startTime = timerCursor.getInt(startTimeColumn);
                timer.endTime = timerCursor.getInt(endTimeColumn);
                timer.weekday = timerCursor.getInt(weekdayColumn);
                timerEntities.add(timer);
            }
        } finally {
            // The cursor and the pooled query are freed in finally, even when a column lookup
            // throws IllegalArgumentException.
            timerCursor.close();
            timerQuery.release();
        }
        // Timers are deleted only after the cursor is closed, so no row changes while it is being
        // read.
        for (ThermostatTimer timerEntity : timerEntities) {
            timerEntity.delete();
        }

        // Day groups are also deleted outright; this is the same list that buildSchedule in
        // ThermostatTimerMember reads by timerSetId.
        List<ThermostatTimerDayGroup> list = ThermostatTimerDayGroup.getDayGroupDao().getByTimerSetId(serverId);
        for (ThermostatTimerDayGroup dayGroup : list) {
            dayGroup.delete();
        }

        // Members are handled last and in a different way: each is only marked deleted and flagged
        // for sync through softDelete, not passed to delete().
        ThermostatTimerMemberDaoImpl memberDao = (ThermostatTimerMemberDaoImpl) ThermostatTimerMember.getMemberDao();
        Long timerSetIdArg = serverId;
        RoomSQLiteQuery memberQuery = RoomSQLiteQuery.acquire("select * from ThermostatTimerMember where ThermostatTimerMember.timerSetId = ? and ThermostatTimerMember.markDeleted = 0",
                1);
        if (timerSetIdArg == null) {
            memberQuery.bindNull(1);
        } else {
            memberQuery.bindLong(1, timerSetIdArg);
        }
        Cursor memberCursor = memberDao.database.query(memberQuery);
        ArrayList<ThermostatTimerMember> memberEntityList;
        try {
            int createdAtColumn = memberCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = memberCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = memberCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = memberCursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = memberCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = memberCursor.getColumnIndexOrThrow("syncState");
            int timerSetIdColumn = memberCursor.getColumnIndexOrThrow("timerSetId");
            int deviceIdColumn = memberCursor.getColumnIndexOrThrow("deviceId");
            int settingFailedColumn = memberCursor.getColumnIndexOrThrow("settingFailed");
            int enabledColumn = memberCursor.getColumnIndexOrThrow("enabled");
            // The list is sized from getCount, so it holds every live member row without growing.
            memberEntityList = new ArrayList<>(memberCursor.getCount());
            while (memberCursor.moveToNext()) {
                ThermostatTimerMember member = new ThermostatTimerMember();
                member.createdAt = DbValueConverters.fromTimestamp(memberCursor.isNull(createdAtColumn) ? null
                        : Long.valueOf(memberCursor.getLong(createdAtColumn)));
                member.updatedAt = DbValueConverters.fromTimestamp(memberCursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(memberCursor.getLong(updatedAtColumn)));
                member.serverUpdatedAt = DbValueConverters.fromTimestamp(memberCursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(memberCursor.getLong(serverUpdatedAtColumn)));
                member.serverId = memberCursor.getLong(idColumn);
                member.markDeleted = memberCursor.getInt(markDeletedColumn) != 0;
                member.syncState = DbValueConverters.toSyncState(memberCursor.getInt(syncStateColumn));
                member.timerSetId = memberCursor.getLong(timerSetIdColumn);
                member.deviceId = memberCursor.getLong(deviceIdColumn);
                member.settingFailed = memberCursor.getInt(settingFailedColumn) != 0;
                member.enabled = memberCursor.getInt(enabledColumn) != 0;
                memberEntityList.add(member);
            }
        } finally {
            memberCursor.close();
            memberQuery.release();
        }
        for (ThermostatTimerMember timerMember : memberEntityList) {
            timerMember.softDelete();
        }
    }
}
