/*
 * Dialog button handler that only unticks the check box of the given thermostat view holder; it
 * does not dismiss the dialog.
 */
package app.timer.thermostat;

import android.content.DialogInterface;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;

public class ThermostatCheckBoxResetListener implements DialogInterface.OnClickListener {

    public final ThermostatTimerDetailActivity.ThermostatViewHolder holder;

    public ThermostatCheckBoxResetListener(ThermostatTimerDetailActivity.ThermostatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.checkBox.setChecked(false);

    }
}
