/*
 * Whenever the observed group list changes, merges the weekday bits of every member of the edited
 * day's group into the dialog fragment's selection, then redraws it.
 */
package app.timer.thermostat;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.ThermostatTimerDayGroup;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerSettingDialogFragment;

/**
 * The other days that share the edited day's group are shown as selected too. Each member's
 * weekday is already a bit mask (1 << index).
 */
public class GroupDayObserver implements Observer<List<ThermostatTimerDayGroup>> {
    public final ThermostatTimerSettingDialogFragment fragment;

    public GroupDayObserver(ThermostatTimerSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<ThermostatTimerDayGroup> members) {
        for (ThermostatTimerDayGroup member : members) {
            // OR only adds bits, so days chosen earlier stay selected and a duplicate member
            // changes nothing; members with bits 1 and 4 give 5.
            fragment.selectedWeekdays |= member.weekday;
        }
        // Runs on an empty list too, redrawing the unchanged selection.
        fragment.updateWeekdaySelection(fragment.selectedWeekdays);
    }
}
