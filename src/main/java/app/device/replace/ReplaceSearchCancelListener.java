/*
 * Dialog button listener that passes the fragment's found device to the fragment's listener
 * through onDeviceSelected, whichever button was pressed.
 */
package app.device.replace;

import android.content.DialogInterface;

import no.elletor.led.ui.device.replace.ReplaceSearchDeviceFragment;

public class ReplaceSearchCancelListener implements DialogInterface.OnClickListener
{
	// region Fields
	
	public final ReplaceSearchDeviceFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public ReplaceSearchCancelListener(ReplaceSearchDeviceFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	// region DialogInterface.OnClickListener implementation
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		// foundDevice is read at click time, so the listener gets whatever the fragment holds at
		// that moment.
		this.fragment.listener.onDeviceSelected(this.fragment.foundDevice);
	}
	
	// endregion
}
