/*
 * Background step for a timer set that has no members to switch off: it soft-deletes the
 * callback's timer set with its dependants, then asks for an upload.
 */
package app.timer.thermostat;

import app.timer.thermostat.ThermostatTimerSetClickListener.MembersLoadCallback;
import app.core.AppState;

public class ThermostatLoadDoneRunnable implements Runnable {
    public final MembersLoadCallback callback;

    public ThermostatLoadDoneRunnable(MembersLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.timerSet.softDeleteCascade();
        AppState.gatewayNetworkManager.requestUpload();
    }
}
