/*
 * Ignores the dialog click and keeps no state; the activity argument is unused.
 */
package app.listeners.actions;

import android.content.DialogInterface;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener
{
	public DialogCancelListener(ActionDetailsActivity actionDetailsActivity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
