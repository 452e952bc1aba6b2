/*
 * Exposes the selected sector and, through a switchMap over it, that sector's timers not marked
 * deleted, sorted by slot.
 */
package app.automation.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.dao.TimerDaoImpl;
import app.db.dao.TimerLiveData;
import app.db.entity.Household;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.core.DataModelManager;

public class TimerViewModel2 extends ViewModel {

    public LiveData<Household> sector = DataModelManager.INSTANCE.getSelectedSectorMemberLiveData();
    public LiveData<List<ThermostatTimer2>> timers = Transformations.switchMap(DataModelManager.INSTANCE.getSelectedSectorMemberLiveData(), new Function() {
        @Override
        public Object apply(Object input) {
            // Every sector change builds a new query and a new TimerLiveData, and switchMap drops
            // the previous source.
            Household sector = (Household) input;
            TimerDaoImpl dao = (TimerDaoImpl) DataModelManager.INSTANCE.getTimerDao();
            long id = sector.serverId;
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Timer where sectorId = ? and markDeleted = 0 order by slot", 1);
            // The single placeholder takes the sector's serverId at bind index 1.
            query.bindLong(1, id);
            return new TimerLiveData(dao, dao.__db.getQueryExecutor(), query).getLiveData();
        }
    });

    /**
     * Starts empty.
     */
    public Map<Integer, LiveData<List<TimerSetting>>> timerCache = new HashMap<>();


}
