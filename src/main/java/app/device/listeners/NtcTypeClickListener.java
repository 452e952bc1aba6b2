/*
 * Applies the NTC type picked in a number-picker dialog to the thermostat settings, flags them as
 * changed and refreshes the sensor-mode display.
 */
package app.device.listeners;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.util.SingleValuePickerDialog;

import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;

public class NtcTypeClickListener implements DialogInterface.OnClickListener {
    public final ThermostatAdvancedSettingActivity activity;
    public final SingleValuePickerDialog picker;
    public final ArrayList values;

    public NtcTypeClickListener(ThermostatAdvancedSettingActivity activity, SingleValuePickerDialog picker, ArrayList values) {

        this.activity = activity;
        this.picker = picker;
        this.values = values;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.settingsChanged = true;

        // The picker value indexes values, so value 2 takes values.get(2). The list must cover the
        // picker's range and hold Integer elements.
        int selection = picker.numberPicker.getValue();

        activity.settings.ntcType = (Integer)values.get(selection);

        activity.updateSensorMode();
    }
}
