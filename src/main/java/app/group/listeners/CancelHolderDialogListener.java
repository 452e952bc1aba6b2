/*
 * Dialog click listener with an empty body. The constructor discards its ViewHolder argument and
 * keeps no state.
 */
package app.group.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.group.GroupListActivity;

public class CancelHolderDialogListener implements DialogInterface.OnClickListener {
    public CancelHolderDialogListener(final GroupListActivity.ViewHolder owner) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
