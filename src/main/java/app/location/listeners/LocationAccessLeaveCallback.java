/*
 * Handles the leave answer for the access control screen. The loader is hidden first for either
 * outcome; on success LocationAccessFinishTask is queued to close the activity, and on failure an
 * info dialog with the leave-failed message is shown, leaving the activity open.
 */
package app.location.listeners;

import android.app.AlertDialog;

import com.sgas.leddimapp.R;

import app.core.AppState;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessLeaveCallback implements NetworkManager.ResultCallback {
    public final LocationAccessControlActivity activity;

    public LocationAccessLeaveCallback(LocationAccessControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o, Exception e) {
        activity.loader.hideLoading();
        if (e == null) {
            AppState.runInBackground(new LocationAccessFinishTask(this));
        } else {
            e.getLocalizedMessage();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.info)
                    .setMessage(R.string.leave_location_failed_message)
                    .setPositiveButton(R.string.ok, new LocationAccessFailedOkListener(LocationAccessLeaveCallback.this))
                    .show();
        }
    }
}
