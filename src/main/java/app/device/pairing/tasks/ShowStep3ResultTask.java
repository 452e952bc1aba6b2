/*
 * Ends the pairing progress display: step 3 shows its result, the device is published to the view
 * model, and any open progress helper and result listener are handled.
 */
package app.device.pairing.tasks;

import android.view.View;

import no.elletor.led.ui.device.pair.PairingStep2Fragment;

public class ShowStep3ResultTask implements Runnable {

    public final PairingStep2Fragment fragment;

    public ShowStep3ResultTask(PairingStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.step3ProgressBar.setVisibility(View.GONE);
        fragment.step3ResultImageView.setVisibility(View.VISIBLE);
        fragment.step3Runnable = null;

        // Published before the listener call, so deviceResult already holds the device when
        // onPairingFinished runs.
        fragment.pairingViewModel.deviceResult.setValue(fragment.device);
        if (fragment.progressHelper.isShowing()) {
            fragment.progressHelper.hide();
        }
        if (fragment.resultListener != null) {
            fragment.resultListener.onPairingFinished(fragment.device);
        }
    }
}
