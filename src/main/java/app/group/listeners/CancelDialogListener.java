/*
 * Dialog click listener with an empty body. The constructor discards its ConfirmDialog argument
 * and keeps no state.
 */
package app.group.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.group.GroupListActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(final GroupListActivity.ConfirmDialog owner) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
