/*
 * Last step of the reset countdown: closes the progress alert and tells the reset listener that
 * the reset is complete, 30 seconds after a successful reset request.
 */
package app.gateway.detail;

import no.elletor.led.ui.gateway.GatewayResetStep1Fragment;

public class GatewayResetFinishRunnable implements Runnable
{
	// region Fields
	
	public final GatewayResetStep1Fragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayResetFinishRunnable(GatewayResetStep1Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		fragment.alertHelper.dismiss();
		
		fragment.resetListener.onResetComplete();
	}
}
