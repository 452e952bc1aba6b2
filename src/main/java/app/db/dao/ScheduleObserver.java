/*
 * Room invalidation observer for one or more named tables; on every change notification it calls
 * invalidate() on the ThermostatTimerLoader it was built with.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class ScheduleObserver extends InvalidationTracker.Observer {
    public final ThermostatTimerLoader owner;

    public ScheduleObserver(ThermostatTimerLoader owner, String tableName, String... tableNames){
            super(tableName, tableNames);
            this.owner = owner;
    }
    // Invalidates the owner whenever one of the observed tables changes.
    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }
}
