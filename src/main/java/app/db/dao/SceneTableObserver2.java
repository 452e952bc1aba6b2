package app.db.dao;

import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls invalidate() on the thermostat timer member live data.
 */
public class SceneTableObserver2 extends InvalidationTracker.Observer {
    public final ThermostatTimerMemberLiveData refresher;

    public SceneTableObserver2(ThermostatTimerMemberLiveData thermostatTimerMemberLiveData, String sceneTable, String... tables) {
        super(sceneTable, tables);
        this.refresher = thermostatTimerMemberLiveData;
    }

    /**
     * The set of changed tables is ignored, so every watched change triggers invalidate().
     */
    @Override
    public void onInvalidated(Set<String> set) {
        this.refresher.invalidate();
    }
}
