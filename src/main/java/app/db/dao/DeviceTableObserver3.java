package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls invalidate() on the scene live data.
 */
public class DeviceTableObserver3 extends InvalidationTracker.Observer {
    public final SceneLiveData refresher;

    public DeviceTableObserver3(SceneLiveData sceneLiveData, String deviceTable, String... tables) {
        super(deviceTable, tables);
        this.refresher = sceneLiveData;
    }

    /**
     * The set of changed tables is ignored, so any watched change triggers invalidate().
     */
    @Override
    public void onInvalidated(Set<String> set) {
        this.refresher.invalidate();
    }
}
