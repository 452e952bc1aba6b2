/*
 * Marks pairing step 1 done on the fragment: its spinner gives way to the result image, step 2's
 * spinner appears, and the fragment's step1Runnable field is cleared.
 */
package app.device.pairing.tasks;

import android.view.View;

import no.elletor.led.ui.device.pair.PairingStep2Fragment;

public class ShowStep1ResultTask implements Runnable {

    public final PairingStep2Fragment fragment;

    public ShowStep1ResultTask(PairingStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.step1ProgressBar.setVisibility(View.GONE);
        fragment.step1ResultImageView.setVisibility(View.VISIBLE);
        fragment.step2ProgressBar.setVisibility(View.VISIBLE);
        fragment.step1Runnable = null;
    }
}
