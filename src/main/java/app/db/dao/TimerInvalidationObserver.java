package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Refreshes its owner when one of the observed tables is invalidated.
 */
public class TimerInvalidationObserver extends InvalidationTracker.Observer {

    public final DeviceLiveData dao;

    /**
     * At least one table name is required. Invalidating any listed table refreshes the owner.
     */
    public TimerInvalidationObserver(DeviceLiveData dao, final String firstTable, final String... rest) {
        super(firstTable, rest);
        this.dao = dao;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        dao.invalidate();
    }
}
