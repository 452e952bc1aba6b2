/*
 * Dialog click handler for the thermostat settings screen that keeps nothing from its activity
 * argument and ignores every click.
 */
package app.device.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;

public class EmptyThermostatClickListener implements DialogInterface.OnClickListener {
    public EmptyThermostatClickListener(ThermostatAdvancedSettingActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
