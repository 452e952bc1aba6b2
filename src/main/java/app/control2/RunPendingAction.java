/*
 * Runnable that only calls register on the given SetCircadianJob; the manager argument is accepted
 * but not stored.
 */
package app.control2;

import app.control.job.sync.SetCircadianJob;

public class RunPendingAction implements Runnable {

    public final SetCircadianJob action;

    public RunPendingAction(UserDeviceManager service, SetCircadianJob action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.register();
    }

}
