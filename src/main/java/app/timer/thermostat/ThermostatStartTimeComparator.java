/*
 * Orders thermostat timers by ascending startTime; the adapter argument is not kept. For start
 * times 480 and 360 it returns 120, so the timer starting at 360 comes first.
 */
package app.timer.thermostat;

import java.util.Comparator;

import app.db.entity.ThermostatTimer;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerListActivity;

public class ThermostatStartTimeComparator implements Comparator {
    public ThermostatStartTimeComparator(ThermostatTimerListActivity.ThermostatTimerSetAdapter adapter) {
    }

    //Comparator to sort ThermostatTimers according to starttimes

    @Override
    public int compare(Object o1, Object o2) {
        ThermostatTimer entry1 = (ThermostatTimer) o1;
        ThermostatTimer entry2 = (ThermostatTimer) o2;

        return entry1.startTime - entry2.startTime;
    }
}
