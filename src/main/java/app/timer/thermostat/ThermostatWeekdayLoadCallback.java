/*
 * Observer for one weekday query of one timer set: it puts the delivered slots into that set's
 * shared day map under its day index, stores the map again under the set's serverId and refreshes
 * the list adapter.
 */
package app.timer.thermostat;

import java.util.List;
import java.util.Map;

import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerSet2;
import androidx.lifecycle.Observer;

public class ThermostatWeekdayLoadCallback implements Observer {
    public final ThermostatTimerSetLoadCallback outer;
    public final Map<Integer, List<ThermostatTimer>> weekdayMap;
    public final int weekday;
    public final ThermostatTimerSet2 timerSet;

    public ThermostatWeekdayLoadCallback(ThermostatTimerSetLoadCallback outer,
                                         Map<Integer, List<ThermostatTimer>> weekdayMap, int weekday,
                                         ThermostatTimerSet2 timerSet) {
        this.outer = outer;
        this.weekdayMap = weekdayMap;
        this.weekday = weekday;
        this.timerSet = timerSet;
    }

    @Override
    public void onChanged(Object o) {
        List<ThermostatTimer> slots = (List<ThermostatTimer>) o;
        weekdayMap.put(weekday, slots);
        // Storing the map again keeps timersByDay pointing at this map even if the entry under
        // that serverId was replaced.
        outer.adapter.activity.timersByDay.put(
                timerSet.serverId, weekdayMap
        );
        outer.adapter.activity.adapter.notifyDataSetChanged();
    }
}
