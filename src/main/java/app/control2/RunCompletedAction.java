/*
 * Runnable that only calls register on the given DeviceSetupJob2; the manager argument is accepted
 * but not stored.
 */
package app.control2;

import app.control.job.sync.DeviceSetupJob2;

public class RunCompletedAction implements Runnable {

    public final DeviceSetupJob2 action;

    public RunCompletedAction(UserDeviceManager service, DeviceSetupJob2 action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.register();
    }

}
