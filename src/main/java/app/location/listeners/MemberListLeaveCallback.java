/*
 * Handles the answer to leaving a location from the member list. On success the progress indicator
 * stays up, because LeaveLocationSuccessTask hides it after updating the list; on failure progress
 * is hidden here and an info dialog with the leave-failed message is shown, whose OK listener does
 * nothing.
 */
package app.location.listeners;

import android.app.AlertDialog;

import com.sgas.leddimapp.R;

import app.core.AppState;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.location.MemberListActivity;

public class MemberListLeaveCallback implements NetworkManager.ResultCallback {
    public final MemberListActivity activity;

    public MemberListLeaveCallback(MemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o, Exception e) {
        if (e == null) {
            AppState.runInBackground(new LeaveLocationSuccessTask(this));
        } else {
            MemberListActivity.hideProgress(this.activity);
            String tag = this.activity.logTag;
            e.getLocalizedMessage();
            new AlertDialog.Builder(this.activity)
                    .setTitle(R.string.info)
                    .setMessage(R.string.leave_location_failed_message)
                    .setPositiveButton(R.string.ok, new MemberListLeaveCancelListener(this))
                    .show();
        }
    }
}
