/*
 * Dialog button handler that passes the device captured at construction to the view holder's
 * updateMember; it neither reads which button was pressed nor dismisses the dialog.
 */
package app.timer.thermostat;

import android.content.DialogInterface;

import app.db.entity.Device;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;

public class ThermostatMemberDeleteListener implements DialogInterface.OnClickListener {
    public final ThermostatTimerDetailActivity.ThermostatViewHolder holder;
    public final Device member;

    public ThermostatMemberDeleteListener(ThermostatTimerDetailActivity.ThermostatViewHolder holder,
                                          Device member) {
        this.holder = holder;
        this.member = member;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.updateMember(member);
    }
}
