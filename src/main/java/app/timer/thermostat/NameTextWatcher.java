/*
 * Copies the name field's text into the activity's timer being edited after each change, so the
 * timer set always holds the field's current text; the two earlier TextWatcher callbacks do
 * nothing.
 */
package app.timer.thermostat;

import android.text.Editable;
import android.text.TextWatcher;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;

/**
 * Keeps the timer set's name in step with the name field; any edit marks the timer set as changed.
 */
public class NameTextWatcher implements TextWatcher {
    public final ThermostatTimerDetailActivity.ThermostatArcLoader owner;

    public NameTextWatcher(ThermostatTimerDetailActivity.ThermostatArcLoader owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.activity.editingTimer.name = s.toString();
        // Set on every call, even when the new text equals the old, so any change event counts as
        // an edit.
        owner.activity.hasChanges = true;
    }
}
