package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class ResetInvalidationObserver extends InvalidationTracker.Observer {
    public final ThermostatTimerLiveData owner;

    /**
     * Calls owner.invalidate() on a change to any listed table. The given table set is not consulted.
     */
    public ResetInvalidationObserver(ThermostatTimerLiveData owner, String firstTable, String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        owner.invalidate();
    }
}
