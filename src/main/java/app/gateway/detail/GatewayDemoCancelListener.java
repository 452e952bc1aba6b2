/*
 * Dialog click listener that takes no action for any button; the constructor ignores the fragment
 * it is given.
 */
package app.gateway.detail;

import android.content.DialogInterface;

import no.elletor.led.ui.gateway.GatewayDetailFragment;

public class GatewayDemoCancelListener implements DialogInterface.OnClickListener
{
	// region Constructor
	
	public GatewayDemoCancelListener(GatewayDetailFragment fragment)
	{
	}
	
	// endregion
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
