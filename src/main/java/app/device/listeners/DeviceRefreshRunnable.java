/*
 * For relay-output devices, flags the details screen as awaiting a countdown result and asks the
 * device manager to set the countdown timer with false; other devices are left untouched.
 */
package app.device.listeners;

import app.control2.UserDeviceManager;

import no.elletor.led.ui.device.DeviceDetailsActivity;

public class DeviceRefreshRunnable implements Runnable {
    public final DeviceDetailsActivity activity;

    public DeviceRefreshRunnable(DeviceDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.device.isRelayOutputDevice()) {
            activity.awaitingCountdownResult = true;
            UserDeviceManager.getInstance().setCountdownTimer(activity.device, false);
        }
    }
}
