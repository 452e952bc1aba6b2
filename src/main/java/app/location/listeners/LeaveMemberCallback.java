/*
 * Handles the server's answer to a leave request started from the member details screen. The
 * progress bar is hidden for either outcome; success queues FinishActivityRunnable in the
 * background, while a failure shows an info dialog with the leave-failed message.
 */
package app.location.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.sgas.leddimapp.R;

import app.core.AppState;

import no.elletor.core.network.NetworkManager;

public class LeaveMemberCallback implements NetworkManager.ResultCallback {
    public final LeaveMemberClickListener listener;

    public LeaveMemberCallback(LeaveMemberClickListener leaveMemberClickListener) {
        listener = leaveMemberClickListener;
    }

    @Override
    public void onResult(Object o, Exception e) {
        listener.holder.activity.progressBar.setVisibility(View.GONE);
        if (e == null) {
            AppState.runInBackground(new FinishActivityRunnable(this));
        } else {
            String tag = listener.holder.activity.logTag;
            e.getLocalizedMessage();
            // The OK button's listener has an empty handler, so the dialog only closes and the
            // activity stays open.
            new AlertDialog.Builder(this.listener.holder.activity)
                    .setTitle(R.string.info)
                    .setMessage(R.string.leave_location_failed_message)
                    .setPositiveButton(R.string.ok, new LeaveLocationFailedListener(LeaveMemberCallback.this))
                    .show();
        }
    }
}
