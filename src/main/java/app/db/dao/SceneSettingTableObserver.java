/*
 * Passes invalidations from Room's tracker to a SceneSettingLiveData: when any table named in the
 * constructor changes, the live data is invalidated and recomputes.
 */
package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

public class SceneSettingTableObserver extends InvalidationTracker.Observer {
    public final SceneSettingLiveData liveData;

    public SceneSettingTableObserver(SceneSettingLiveData _liveData, String firstTable, String... rest) {
        super(firstTable, rest);
        this.liveData = _liveData;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.liveData.invalidate();
    }
}
