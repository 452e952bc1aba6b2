/*
 * Comparator that sorts timers in ascending slot order by subtracting slot numbers; slots 3 and 5
 * give -2, so slot 3 comes first.
 */
package app.timer.thermostat;

import java.util.Comparator;

import app.db.entity.ThermostatTimer;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerSettingDialogFragment;

/**
 * Orders the dialog's day entries by their slot number.
 */
public class SlotOrderComparator implements Comparator<ThermostatTimer> {
    public final ThermostatTimerSettingDialogFragment fragment;

    public SlotOrderComparator(ThermostatTimerSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(ThermostatTimer s1, ThermostatTimer s2) {
        return s1.slot - s2.slot;
    }
}
