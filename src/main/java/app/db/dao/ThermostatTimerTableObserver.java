package app.db.dao;

import java.util.Set;

/**
 * Forwards every change notification to a TriggerUserLiveData and ignores which tables changed.
 */
public class ThermostatTimerTableObserver extends c.s.d_2.c_2 {
    public final TriggerUserLiveData callback;

    public ThermostatTimerTableObserver(TriggerUserLiveData callback, String first, String... rest){
        super(first, rest);
        this.callback = callback;
    }

    // Any change in the observed tables makes the callback refresh.
    @Override
    public void a(Set<String> tables) {
        callback.b();
    }
}
