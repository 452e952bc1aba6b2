/*
 * Runnable that only calls register on the given TimeSyncJob; the manager argument is accepted but
 * not stored.
 */
package app.control2;

import app.control.job.sync.TimeSyncJob;

public class RunScheduledAction implements Runnable {

    public final TimeSyncJob action;

    public RunScheduledAction(UserDeviceManager service, TimeSyncJob action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.register();
    }

}
