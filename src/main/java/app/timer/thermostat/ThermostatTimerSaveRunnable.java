/*
 * Background step that replaces the detail activity's current job with a new loadTimerMembers job
 * for the timer being edited and the given per-device slot lists.
 */
package app.timer.thermostat;

import java.util.List;

import app.control2.UserDeviceManager;
import l.a.a.h2.e.thermostat.DeviceThermostatTimers;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;

public class ThermostatTimerSaveRunnable implements Runnable {
    public final ThermostatTimerDetailActivity activity;
    public final List<DeviceThermostatTimers> slots;

    public ThermostatTimerSaveRunnable(ThermostatTimerDetailActivity activity,
                                       List<DeviceThermostatTimers> slots) {
        this.activity = activity;
        this.slots = slots;
    }

    @Override
    public void run() {
        // The earlier job is cancelled before currentJob is overwritten, so it is not left running
        // without a reference.
        if(activity.currentJob != null) {
            activity.currentJob.cancel();
        }
        activity.currentJob = UserDeviceManager.getInstance().loadTimerMembers(
                activity.editingTimer, slots
        );
    }
}
