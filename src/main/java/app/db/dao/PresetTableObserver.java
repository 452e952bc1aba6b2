package app.db.dao;

import java.util.Set;
import androidx.room.InvalidationTracker;

public class PresetTableObserver extends InvalidationTracker.Observer {
    public final ConditionUserLiveData liveData;

    public PresetTableObserver(ConditionUserLiveData liveData, String name, String... otherNames) {
        super(name, otherNames);
        this.liveData = liveData;
    }

    /**
     * The set of changed tables is never inspected; every notification calls invalidate() on liveData.
     */
    @Override
    public void onInvalidated(Set<String> tables) {
        this.liveData.invalidate();
    }
}
