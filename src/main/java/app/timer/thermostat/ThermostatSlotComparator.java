package app.timer.thermostat;

import java.util.Comparator;

import app.db.entity.ThermostatTimer;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;

public class ThermostatSlotComparator implements Comparator {
    public ThermostatSlotComparator(ThermostatTimerDetailActivity activity) {
    }

    //This comparator allows ThermostatTimers to be sorted by their starttime
    //Needed for the circlearc UI stuff.

    @Override
    public int compare(Object o1, Object o2) {
        ThermostatTimer entry1 = (ThermostatTimer) o1;
        ThermostatTimer entry2 = (ThermostatTimer) o2;

        // Sorts ascending by startTime. Equal start times give 0, and since Collections.sort is
        // stable they keep their order.
        return entry1.startTime - entry2.startTime;
    }
}
