/*
 * Finishes a scene save or power change: asks the gateway network manager for an upload on the
 * current thread, then updates the scene screen on the UI thread. On success it clears the saving
 * flag and either clears the pending retry target or closes the activity. On failure it turns live
 * mode on and shows an error dialog naming the devices that failed. In both cases the progress
 * dialog is dismissed and the list is redrawn.
 */
package app.scene.detail.listeners;

import com.sgas.leddimapp.R;

import app.core.AppState;
import app.util.UiHelper;

import no.elletor.led.ui.AntennaIconErrorDialogFragment;
import no.elletor.led.ui.scene.SceneDetailsFragment;

public class PowerToggleTask implements Runnable {

    private final SceneDetailsFragment fragment;
    private final boolean powerOn;

    public PowerToggleTask(SceneDetailsFragment sceneDetailsFragment, boolean powerOn) {
        this.fragment = sceneDetailsFragment;
        this.powerOn = powerOn;
    }

    @Override
    public void run() {
        // Runs on the calling thread, before any of the UI changes below are posted.
        AppState.gatewayNetworkManager.requestUpload();
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.progress.dismiss();
                // Live mode is the inverse of the flag: powerOn true turns it off, false turns it
                // on.
                fragment.liveMode = !powerOn;
                if (powerOn) {
                    fragment.saveInProgress = false;
                    // With a retry target the screen stays open and that target is marked
                    // unmodified; without one the activity is finished.
                    if (fragment.retryTarget != null) {
                        fragment.retryTarget.modified = false;
                        fragment.retryTarget = null;

                    } else {
                        fragment.getActivity().finish();
                    }

                } else {
                    // The device names come from the fragment's failedDevices, combined with the
                    // failure message into the dialog body.
                    String names = UiHelper.joinDeviceNames(
                            fragment.getActivity(),
                            fragment.failedDevices,
                            5);
                    String errorTitle = fragment.getString(R.string.setting_failed_error_title);
                    String errorMsg = String.format(
                            "%s \n\n%s",
                            names,
                            fragment.getString(R.string.setting_failed_error_msg));
                    AntennaIconErrorDialogFragment nodeNotFoundDialog =
                            AntennaIconErrorDialogFragment.newInstance(errorTitle, errorMsg);
                    nodeNotFoundDialog.show(fragment.getFragmentManager(), "dialog");


                }
                // Runs in both branches, after the dialog or finish call.
                fragment.adapter.notifyDataSetChanged();
            }
        });
    }
}
