/*
 * Does the background half of the already-reset path. It deletes the related data of the
 * fragment's observed device off the UI thread, then posts ResetDoneRunnable back to finish.
 */
package no.elletor.led.ui.device.unpair;

import app.core.AppState;
import app.core.DimmerDevice;

public class ResetRunnable implements Runnable {
    public final UnpairingStep2Fragment fragment;
    public final DimmerDevice event;

    public ResetRunnable(UnpairingStep2Fragment fragment, DimmerDevice event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        fragment.device.deleteRelated();
        AppState.runOnUiThread(new ResetDoneRunnable(this));
    }
}
