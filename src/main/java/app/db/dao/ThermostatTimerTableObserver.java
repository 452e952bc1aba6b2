/*
 * Observer that calls invalidate() on a TriggerUserLiveData whenever any table named at
 * construction changes, without inspecting the set of changed tables.
 */
package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class ThermostatTimerTableObserver extends InvalidationTracker.Observer {
    public final TriggerUserLiveData callback;

    public ThermostatTimerTableObserver(TriggerUserLiveData callback, String first, String... rest){
        super(first, rest);
        this.callback = callback;
    }

    // Any change in the observed tables makes the callback refresh.
    @Override
    public void onInvalidated(Set<String> tables) {
        callback.invalidate();
    }
}
