package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls invalidate() on the automation live data.
 */
public class ScheduleTableObserver extends InvalidationTracker.Observer {
    public final AutomationLiveData refresher;

    public ScheduleTableObserver(AutomationLiveData automationLiveData, String scheduleTable, String... tables) {
        super(scheduleTable, tables);
        this.refresher = automationLiveData;
    }

    /**
     * The set of changed tables is ignored, so any watched change triggers invalidate().
     */
    @Override
    public void onInvalidated(Set<String> set) {
        this.refresher.invalidate();
    }
}
