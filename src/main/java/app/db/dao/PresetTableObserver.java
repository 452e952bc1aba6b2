package app.db.dao;

import java.util.Set;

public class PresetTableObserver extends c.s.d_2.c_2 {
    public final ConditionUserLiveData liveData;

    public PresetTableObserver(ConditionUserLiveData liveData, String name, String... otherNames) {
        super(name, otherNames);
        this.liveData = liveData;
    }

    /**
     * The set of changed tables is never inspected; every notification calls b() on liveData.
     */
    @Override
    public void a(Set<String> tables) {
        this.liveData.b();
    }
}
