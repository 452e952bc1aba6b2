/*
 * One-shot observer that copies the delivered timer members into editedMembers keyed by deviceId
 * and refreshes the member list unless a job is running.
 */
package app.timer.thermostat;

import java.util.List;

import app.db.entity.ThermostatTimerMember;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;
import androidx.lifecycle.Observer;

public class ThermostatMembersLoadCallback implements Observer {
    public final ThermostatTimerDetailActivity.ThermostatLoader owner;

    public ThermostatMembersLoadCallback(ThermostatTimerDetailActivity.ThermostatLoader owner) {
        this.owner = owner;
    }

    @Override public void onChanged(Object o) {
        final List<ThermostatTimerMember> data = (List<ThermostatTimerMember>) o;
        for(final ThermostatTimerMember status : data) {
            owner.activity.editedMembers.put(status.deviceId, status);
        }
        if(!owner.activity.isJobRunning) {
            owner.activity.adapter.notifyDataSetChanged();
        }
        // Removing itself after the first delivery means later changes to the members query no
        // longer overwrite editedMembers.
        owner.activity.viewModel.members.removeObserver(this);
    }
}
