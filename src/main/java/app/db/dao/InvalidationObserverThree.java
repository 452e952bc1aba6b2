/*
 * Room table observer for the tables given at construction: any change to them calls invalidate()
 * on the held ThermostatTimerDayGroupLiveData2, whichever tables changed.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class InvalidationObserverThree extends InvalidationTracker.Observer {

    public final ThermostatTimerDayGroupLiveData2 handler;

    public InvalidationObserverThree(ThermostatTimerDayGroupLiveData2 handler, String firstTable, String... rest) {
        super(firstTable, rest);
        this.handler = handler;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        handler.invalidate();
    }
}
