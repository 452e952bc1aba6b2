/*
 * Runnable that only calls register on the given RelaySetupJob; the manager argument is accepted
 * but not stored.
 */
package app.control2;

import app.control.job.sync.RelaySetupJob;

public class RunDeferredAction implements Runnable {

    public final RelaySetupJob action;

    public RunDeferredAction(UserDeviceManager service, RelaySetupJob action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.register();
    }

}
