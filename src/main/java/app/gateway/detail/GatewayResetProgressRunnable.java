/*
 * Shows one tick of the reset countdown as a percentage in the progress alert.
 */
package app.gateway.detail;

import no.elletor.led.ui.gateway.GatewayResetStep1Fragment;

public class GatewayResetProgressRunnable implements Runnable
{
	// region Fields
	
	public final GatewayResetStep1Fragment fragment;
	public final int index;
	
	// endregion
	
	// region Constructor
	
	public GatewayResetProgressRunnable(GatewayResetStep1Fragment fragment, int index)
	{
		this.fragment = fragment;
		this.index = index;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		// The index is scaled by about 3.33 and truncated: index 1 shows 3% and index 29 shows
		// 96%.
		int progress = (int)(this.index * 3.3333333f);
		fragment.alertHelper.setMessage(String.valueOf(progress) + "%");
	}
}
