/*
 * Runnable that closes the fragment's progress dialog when run, so the close can be posted to a
 * thread or handler.
 */
package app.group.listeners;

import android.app.ProgressDialog;

import no.elletor.led.ui.group.GroupIconMediaRecordFragment;

public class DismissProgressDialogTask implements Runnable {
    public final GroupIconMediaRecordFragment fragment;

    public DismissProgressDialogTask(GroupIconMediaRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ProgressDialog progressDialog = fragment.progressDialog;
        // The null and isShowing checks let the task run when no dialog was ever created or it is
        // already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }
}
