/*
 * Passes invalidations from Room's tracker to a ThermostatTimerLiveData2: when any table named in
 * the constructor changes, the live data is invalidated and recomputes.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class ThermostatTimerTableObserver extends InvalidationTracker.Observer {
    public final ThermostatTimerLiveData2 liveData;

    public ThermostatTimerTableObserver(ThermostatTimerLiveData2 _liveData, String firstTable, String... rest) {
        super(firstTable, rest);
        this.liveData = _liveData;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.liveData.invalidate();
    }
}
