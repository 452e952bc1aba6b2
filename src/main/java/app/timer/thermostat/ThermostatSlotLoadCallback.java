/*
 * Observer that records a day's group in the detail activity's dayGroups under the day position
 * fixed at construction.
 */
package app.timer.thermostat;

import app.db.entity.ThermostatTimerDayGroup;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;
import androidx.lifecycle.Observer;

public class ThermostatSlotLoadCallback implements Observer {
    public final ThermostatTimerDetailActivity.ThermostatArcLoader owner;
    public final int position;

    public ThermostatSlotLoadCallback(ThermostatTimerDetailActivity.ThermostatArcLoader owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onChanged(Object o) {
        final ThermostatTimerDayGroup data = (ThermostatTimerDayGroup) o;
        // A null delivery is skipped, so the day keeps whatever group entry it already had.
        if(data != null) {
            owner.activity.dayGroups.append(position, data);
        }
    }
}
