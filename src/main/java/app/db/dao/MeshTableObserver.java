package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls invalidate() on the condition device live data.
 */
public class MeshTableObserver extends InvalidationTracker.Observer {
    public final ConditionDeviceLiveData refresher;

    public MeshTableObserver(ConditionDeviceLiveData conditionDeviceLiveData, String meshTable, String... tables) {
        super(meshTable, tables);
        this.refresher = conditionDeviceLiveData;
    }

    /**
     * The set of changed tables is ignored, so any watched change triggers invalidate().
     */
    @Override
    public void onInvalidated(Set<String> set) {
        this.refresher.invalidate();
    }
}
