/*
 * Dialog click listener that marks a save as pending and then starts saving the fragment's
 * changes.
 */
package app.gateway.detail;

import android.content.DialogInterface;

import no.elletor.led.ui.gateway.GatewayDetailFragment;

public class GatewayDemoConfirmListener implements DialogInterface.OnClickListener
{
	// region Fields
	
	public final GatewayDetailFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayDemoConfirmListener(GatewayDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// savePending is set before saveChanges, so the result callbacks that finish the save see
		// it and open the Google Home/Alexa screen.
		fragment.savePending = true;
		fragment.saveChanges();
	}
}
