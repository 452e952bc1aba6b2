/*
 * Runnable that only calls register on the given SetAwayJob; the manager argument is accepted but
 * not stored.
 */
package app.control2;

import app.control.job.sync.SetAwayJob;

public class RunQueuedAction implements Runnable {

    public final SetAwayJob action;

    public RunQueuedAction(UserDeviceManager service, SetAwayJob action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.register();
    }

}
