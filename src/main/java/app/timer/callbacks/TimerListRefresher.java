/*
 * Runs the database side of a timer switch-off on the calling thread: it soft-deletes the
 * activity's pending timer with its dependants and counts one pending task for each given device,
 * then hands an upload request and a list refresh to the UI thread.
 */
package app.timer.callbacks;

import java.util.List;

import app.core.AppState;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;

import no.elletor.led.ui.timer.TimerListActivity;

public class TimerListRefresher implements Runnable {
    public final TimerListActivity activity;
    public final List<Device> timers;

    public TimerListRefresher(TimerListActivity activity, List<Device> timers) {
        this.activity = activity;
        this.timers = timers;
    }

    @Override
    public void run() {
        activity.pendingTimer.softDeleteCascade();
        for(Device t : timers) {
            DeviceStatus.addPendingTasks(t, 1);
        }
        // The adapter must be refreshed on the UI thread, so both steps are posted there once the
        // database work above has finished.
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppState.gatewayNetworkManager.requestUpload();
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
