/*
 * Keeps a named value's label in step with an edit field in a row of the application settings
 * list: after each edit the trimmed text becomes the label. The before and during-change callbacks
 * only call static tag getters on the row's activity and discard their results.
 */
package app.device.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import app.control.NamedValue;

import no.elletor.led.ui.device.DeviceApplicationSettingActivity;
import no.elletor.led.ui.device.DeviceApplicationSettingActivity.ViewHolder;

public class NameTextWatcher implements TextWatcher {
    public final ViewHolder owner;
    public final NamedValue device;

    public NameTextWatcher(ViewHolder owner, NamedValue device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        DeviceApplicationSettingActivity.getSaveTag(owner.activity);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        DeviceApplicationSettingActivity.getSeekTag(owner.activity);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString().trim();
        DeviceApplicationSettingActivity.getPresetTag(owner.activity);
        // Because of trimming, "Warm " and "Warm" count as the same label, so added or removed
        // outer spaces alone cause no assignment.
        if (!device.label.equals(value)) {
            device.label = value;
        }
    }
}
