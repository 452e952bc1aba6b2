/*
 * Applies the sensor mode picked in a number-picker dialog to the thermostat settings, marks them
 * changed and refreshes the sensor-mode display.
 */
package app.device.listeners;

import android.content.DialogInterface;

import app.db.entity.ThermostatSettings;
import app.util.SingleValuePickerDialog;

import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;

public class SensorModeClickListener implements DialogInterface.OnClickListener {
    public final ThermostatAdvancedSettingActivity activity;
    public final SingleValuePickerDialog picker;

    public SensorModeClickListener(ThermostatAdvancedSettingActivity activity, SingleValuePickerDialog picker) {

        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.settingsChanged = true;

        // The picker value indexes SensorMode.values() in declaration order, so 0 picks the first
        // constant. A value beyond the constant count throws.
        int selection = picker.numberPicker.getValue();

        activity.settings.sensorMode = ThermostatSettings.SensorMode.values()[selection];

        activity.updateSensorMode();
    }
}
