/*
 * Marks pairing step 2 done: hides its spinner, shows its result image, starts step 3's spinner
 * and clears the fragment's step2Runnable field.
 */
package app.device.pairing.tasks;

import android.view.View;

import no.elletor.led.ui.device.pair.PairingStep2Fragment;

public class ShowStep2ResultTask implements Runnable {

    public final PairingStep2Fragment fragment;

    public ShowStep2ResultTask(PairingStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.step2ProgressBar.setVisibility(View.GONE);
        fragment.step2ResultImageView.setVisibility(View.VISIBLE);
        fragment.step3ProgressBar.setVisibility(View.VISIBLE);
        fragment.step2Runnable = null;
    }
}
