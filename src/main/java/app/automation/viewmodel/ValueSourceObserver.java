/*
 * One-shot bridge for ThermostatTimerDayGroup values, mirroring ListSourceObserver: the first
 * value from a source is set on a MediatorLiveData, and then the source is removed.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.db.entity.ThermostatTimerDayGroup;

public class ValueSourceObserver implements Observer {
    public final MediatorLiveData target;
    public final LiveData source;

    public ValueSourceObserver(ScheduleViewModel Owner, MediatorLiveData target, LiveData source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void onChanged(Object source) {
        ThermostatTimerDayGroup value = (ThermostatTimerDayGroup) source;
        target.setValue(value);
        // Uses the field, not the parameter of the same name, so the registered source is the one
        // detached.
        target.removeSource(this.source);
    }
}
