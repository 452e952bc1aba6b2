/*
 * Links a device to a thermostat timer set, with enabled and settingFailed flags, and is found
 * again by the pair of timerSetId and deviceId. queryExisting runs its own SQL through the member
 * DAO's database and maps the first live row by hand; resolve in the base class then merges into
 * that row. buildSchedule turns the set's seven day groups into a flat list of timers. Each day
 * group contributes one copy of its timers, tagged with a bit mask of every weekday in that group.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.DbValueConverters;

public class ThermostatTimerMember extends SyncableEntity {
    public static ThermostatTimerMemberDao getMemberDao()
    {
        return DataModelManager.INSTANCE.getThermostatTimerMemberDao();
    }

    @Override
    public BaseDao getDao() {
        return getMemberDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity viewFrom) {
        // Only the two flags are copied, because timerSetId and deviceId are the lookup key and
        // already match.
        ThermostatTimerMember member = (ThermostatTimerMember) viewFrom;
        settingFailed = member.settingFailed;
        enabled = member.enabled;
        super.copyTimestampsFrom(viewFrom);
    }

    public long timerSetId;
    public long deviceId;
    @Expose
    @SerializedName("setting_failed")
    public boolean settingFailed;
    @Expose
    public boolean enabled;

    @Override
    public SyncableEntity queryExisting() {
        ThermostatTimerMemberDaoImpl dao = (ThermostatTimerMemberDaoImpl) getMemberDao();
        Long timerSetIdArg = timerSetId;
        Long deviceIdArg = deviceId;
        ThermostatTimerMember result = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from ThermostatTimerMember where timerSetId = ? and deviceId = ? and markDeleted = 0",
                2);
        if (timerSetIdArg == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, timerSetIdArg);
        }
        if (deviceIdArg == null) {
            query.bindNull(2);
        } else {
            query.bindLong(2, deviceIdArg);
        }
        Cursor cursor = dao.database.query(query);
        try {
            int createdAtColumn = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtColumn = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtColumn = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idColumn = cursor.getColumnIndexOrThrow("id");
            int markDeletedColumn = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateColumn = cursor.getColumnIndexOrThrow("syncState");
            int timerSetIdColumn = cursor.getColumnIndexOrThrow("timerSetId");
            int deviceIdColumn = cursor.getColumnIndexOrThrow("deviceId");
            int settingFailedColumn = cursor.getColumnIndexOrThrow("settingFailed");
            int enabledColumn = cursor.getColumnIndexOrThrow("enabled");
            // Only the first matching row is read; with no live row for this pair the method
            // returns null, which resolve treats as new and inserts.
            if (cursor.moveToFirst()) {
                result = new ThermostatTimerMember();
                result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtColumn) ? null
                        : Long.valueOf(cursor.getLong(createdAtColumn)));
                result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtColumn) ? null
                        : Long.valueOf(cursor.getLong(updatedAtColumn)));
                result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtColumn) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtColumn)));
                result.serverId = cursor.getLong(idColumn);
                result.markDeleted = cursor.getInt(markDeletedColumn) != 0;
                result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateColumn));
                result.timerSetId = cursor.getLong(timerSetIdColumn);
                result.deviceId = cursor.getLong(deviceIdColumn);
                result.settingFailed = cursor.getInt(settingFailedColumn) != 0;
                result.enabled = cursor.getInt(enabledColumn) != 0;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    public List<ThermostatTimer> buildSchedule()
    {
        List<ThermostatTimer> dailyTimer= new ArrayList<>();
        HashMap<String,Integer> dailySchedule= new HashMap<>();
        // The loops below index this list from 0 to 6 with get(i), so it must hold at least seven
        // entries, one per weekday, or get throws IndexOutOfBoundsException; entry i stands for
        // bit 1 << i.
        List<ThermostatTimerDayGroup> dayGroups= ThermostatTimerDayGroup.getDayGroupDao().getByTimerSetId(timerSetId);

        // Collect a weekday bit mask for each day group
        for (int i = 0;i<7;i++)
        {
            // Each index sets its own bit in its group's mask; for example, groups A,A,B,B,B,A,A
            // give A = 1+2+32+64 = 99 and B = 4+8+16 = 28.
            int weekDay=dailySchedule.keySet().contains(dayGroups.get(i).groupId)? dailySchedule.get(dayGroups.get(i).groupId):0;
            dailySchedule.put(dayGroups.get(i).groupId,weekDay^(1<<i));
        }

        for(int i =0;i<7;i++ )
        {
            // A group is still in the map only at its first day, because it is removed below once
            // handled; in the example A is handled at i = 0 and B at i = 2.
            if(dailySchedule.keySet().contains(dayGroups.get(i).groupId))
            {
                // Timers are fetched for the bit of that first day alone, so they stand for the
                // whole group; in the example this is getTimers(timerSetId, 1) for A and
                // getTimers(timerSetId, 4) for B.
                List<ThermostatTimer> timers = ThermostatTimer.getTimerDao().getTimers(timerSetId, 1 << i);
                List<ThermostatTimer> timerList = new ArrayList<>();
                for (ThermostatTimer timer : timers) {
                    if(timer.markDeleted)
                        continue;
                    // Copies go into fresh objects that carry only slot, times, timerSetId and the
                    // group mask as weekday, so the loaded timers keep their own weekday; in the
                    // example A's copies get 99.
                    ThermostatTimer timer1 = new ThermostatTimer();
                    timer1.slot = timer.slot;
                    timer1.startTime = timer.startTime;
                    timer1.endTime = timer.endTime;
                    timer1.timerSetId = timer.timerSetId;
                    timer1.weekday = dailySchedule.get(dayGroups.get(i).groupId);

                    timerList.add(timer1);
                }
                dailyTimer.addAll(timerList);
                dailySchedule.remove(dayGroups.get(i).groupId);
            }
        }
        return dailyTimer;
    }

    @Override
    public String toString() {
        return "ThermostatTimerMember{" +
                "timerSetId=" + timerSetId +
                ", deviceId=" + deviceId +
                ", settingFailed=" + settingFailed +
                ", enabled=" + enabled+
                '}';
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSettingFailed() {
        return settingFailed;
    }

    public void softDelete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }
    /**
     * deviceId is not copied, so the target keeps its own device.
     */
    public void copyStateTo(ThermostatTimerMember target)
    {
        target.settingFailed = settingFailed;
        target.enabled = enabled;
        target.timerSetId = timerSetId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setSettingFailed(boolean settingFailed) {
        this.settingFailed = settingFailed;
    }
}
