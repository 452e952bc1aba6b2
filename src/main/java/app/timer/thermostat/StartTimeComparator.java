/*
 * Comparator that sorts timers by ascending start time through plain subtraction; with start times
 * in 0 to 1440 the result stays within -1440 to 1440, and 480 against 1020 gives -540, putting 480
 * first.
 */
package app.timer.thermostat;

import java.util.Comparator;

import app.db.entity.ThermostatTimer;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerSettingDialogFragment;

/**
 * Orders the dialog's day entries by start time (minutes of the day, 0 to 1440).
 */
public class StartTimeComparator implements Comparator<ThermostatTimer> {
    public final ThermostatTimerSettingDialogFragment fragment;

    public StartTimeComparator(ThermostatTimerSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(ThermostatTimer s1, ThermostatTimer s2) {
        return s1.startTime - s2.startTime;
    }
}
