/*
 * Observer of the timer set list that rebuilds timerSets and, for each set, starts seven live
 * queries, one per weekday bit. ThermostatWeekdayLoadCallback collects their results into a
 * per-day map stored in timersByDay under the set's serverId.
 */
package app.timer.thermostat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.dao.SlotDao;
import app.db.dao.ThermostatTimerDao2;
import app.db.dao.ThermostatTimerLoader;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerSet2;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerListActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

public class ThermostatTimerSetLoadCallback implements Observer {
    public final ThermostatTimerListActivity.TimerSetLoader adapter;
    /**
     * Live queries started by the previous delivery, kept so their observers can be dropped before
     * new ones are made.
     */
    private final List<LiveData> weekdayQueries = new ArrayList<>();

    public ThermostatTimerSetLoadCallback(ThermostatTimerListActivity.TimerSetLoader adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(Object o) {
        final List<ThermostatTimerSet2> data = (List<ThermostatTimerSet2>) o;
        if(data != null) {
            // Without this, every delivery would add seven more observers per set, and sets from
            // older deliveries would keep writing into timersByDay.
            for (LiveData previous : weekdayQueries) {
                previous.removeObservers(adapter.activity);
            }
            weekdayQueries.clear();
            adapter.activity.timerSets.clear();
            for (final ThermostatTimerSet2 item : data) {
                adapter.activity.timerSets.add(item);
                Map<Integer, List<ThermostatTimer>> weekdayMap = new HashMap<>();
                for (int i = 0; i < 7; i++) {
                    // live query of this timer set's slots on the weekday bit of day i
                    SlotDao dao = ThermostatTimer.getTimerDao();
                    // Day i matches only slots whose weekday equals exactly 1 << i, e.g. day 2
                    // asks for weekday 4; a slot stored with a merged mask such as 7 matches none
                    // of these queries.
                    int weekdayMask = 1 << i;
                    ThermostatTimerDao2 daoImpl = (ThermostatTimerDao2) dao;
                    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From ThermostatTimer where timerSetId = ? and weekday = ? and markDeleted = 0 order by slot",
                            2);
                    query.bindLong(1, item.serverId);
                    query.bindLong(2, weekdayMask);
                    LiveData liveData = new ThermostatTimerLoader(daoImpl, daoImpl.database.getQueryExecutor(), query).getLiveData();
                    weekdayQueries.add(liveData);
                    liveData.observe(
                            adapter.activity,
                            new ThermostatWeekdayLoadCallback(this, weekdayMap, i, item)
                    );
                }
                // The map is stored right away and filled in place as each day's query delivers.
                adapter.activity.timersByDay.put(
                       item.serverId, weekdayMap
                );
            }
            // The adapter is refreshed now with the sets; their days show up as the queries
            // deliver.
            adapter.activity.adapter.notifyDataSetChanged();
        }
    }
}
