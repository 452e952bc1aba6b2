/*
 * Background step that cancels the list activity's current job, if any, and keeps a new
 * loadTimerMembers job for the callback's timer set and selected devices as currentJob; each
 * selected entry carries no timers.
 */
package app.timer.thermostat;

import app.control2.UserDeviceManager;
import app.timer.thermostat.ThermostatTimerSetClickListener.MembersLoadCallback;

public class ThermostatTimerRebuildRunnable implements Runnable {
    public final MembersLoadCallback callback;

    public ThermostatTimerRebuildRunnable(MembersLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback.outer.holder.adapter.activity.currentJob != null) {
            callback.outer.holder.adapter.activity.currentJob.cancel();
        }
        callback.outer.holder.adapter.activity.currentJob = UserDeviceManager.getInstance()
                .loadTimerMembers(callback.timerSet, callback.selected);
    }
}
