/*
 * Maps a ThermostatTimer2 to a LiveData of its TimerSetting rows not marked deleted, matched by
 * the timer's serverId. A null timer yields null, which in a switchMap detaches the previous
 * settings source.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.db.dao.TimerSettingDaoImpl;
import app.db.dao.TimerSettingLiveData2;

public class TimerLookupFunction implements Function {
    public TimerLookupFunction(DeviceListViewModel2 Owner) {
    }

    @Override
    public Object apply(Object source) {
        ThermostatTimer2 timer = (ThermostatTimer2) source;
        if (timer != null) {
            TimerSettingDaoImpl timerSettingDao = (TimerSettingDaoImpl) TimerSetting.settingDao();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From TimerSetting where timerId = ? and markDeleted = 0", 1);
            // Each timer gets a new query and a new LiveData; nothing is cached.
            query.bindLong(1, timer.serverId);
            return new TimerSettingLiveData2(timerSettingDao, timerSettingDao.__db.getQueryExecutor(), query).getLiveData();
        }
        return null;
    }
}
