/*
 * Runs on the UI thread after ResetRunnable finishes, passing the reset device to the step-2
 * fragment as an unpair result and then requesting a gateway upload.
 */
package no.elletor.led.ui.device.unpair;

import app.core.AppState;
import app.core.SmartPushDevice;

public class ResetDoneRunnable implements Runnable {
    public final ResetRunnable resetRunnable;

    public ResetDoneRunnable(ResetRunnable resetRunnable) {
        this.resetRunnable = resetRunnable;
    }

    @Override
    public void run() {
        resetRunnable.fragment.onDeviceUnpaired(new SmartPushDevice(resetRunnable.event.device));
        AppState.gatewayNetworkManager.requestUpload();
    }
}
