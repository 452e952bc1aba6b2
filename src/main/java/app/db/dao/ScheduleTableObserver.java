package app.db.dao;

import c.s.d_2.c_2;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls b() on the automation live data.
 */
public class ScheduleTableObserver extends c_2 {
    public final AutomationLiveData refresher;

    public ScheduleTableObserver(AutomationLiveData automationLiveData, String scheduleTable, String... tables) {
        super(scheduleTable, tables);
        this.refresher = automationLiveData;
    }

    /**
     * The set of changed tables is ignored, so any watched change triggers b().
     */
    @Override
    public void a(Set<String> set) {
        this.refresher.b();
    }
}
