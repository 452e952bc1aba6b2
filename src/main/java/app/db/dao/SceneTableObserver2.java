package app.db.dao;

import c.s.d_2.c_2;

import java.util.Set;

/**
 * Whenever a watched table changes, this calls b() on the thermostat timer member live data.
 */
public class SceneTableObserver2 extends c_2 {
    public final ThermostatTimerMemberLiveData refresher;

    public SceneTableObserver2(ThermostatTimerMemberLiveData thermostatTimerMemberLiveData, String sceneTable, String... tables) {
        super(sceneTable, tables);
        this.refresher = thermostatTimerMemberLiveData;
    }

    /**
     * The set of changed tables is ignored, so every watched change triggers b().
     */
    @Override
    public void a(Set<String> set) {
        this.refresher.b();
    }
}
