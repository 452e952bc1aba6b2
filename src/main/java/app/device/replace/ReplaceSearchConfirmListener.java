/*
 * Dialog button listener that shows the fragment's progress dialog and then queues
 * ReplaceSearchLoadRunnable in the background to build and start the prepare job.
 */
package app.device.replace;

import android.content.DialogInterface;

import app.core.AppState;

import no.elletor.led.ui.device.replace.ReplaceSearchDeviceFragment;

public class ReplaceSearchConfirmListener implements DialogInterface.OnClickListener
{
	// region Fields
	
	public final ReplaceSearchDeviceFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public ReplaceSearchConfirmListener(ReplaceSearchDeviceFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog is shown on the calling thread before the background work is queued.
		fragment.dialogHelper.show();
		AppState.runInBackground(new ReplaceSearchLoadRunnable(fragment));
	}
}
