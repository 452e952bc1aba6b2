/*
 * Handles the gateway reset reply. On code 0 it schedules, once, a 30-second progress countdown on
 * the fragment's handler and marks the reset as started. Any other code, or an error, only logs a
 * warning.
 */
package app.gateway.detail;

import android.util.Log;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.gateway.GatewayResetStep1Fragment;

public class GatewayResetStep1ResultCallback implements NetworkManager.GatewayResetCallback
{
	// region Fields
	
	public final GatewayResetStep1Fragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayResetStep1ResultCallback(GatewayResetStep1Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onSuccess(int code)
	{
		if(code == 0)
		{
			if(!fragment.resetStarted)
			{
				// Thirty ticks are posted at 0 to 29 seconds, then the finish runnable at 30
				// seconds; the resetStarted check keeps a repeated success from posting a second
				// set.
				for(int i = 0; i < 30; ++i)
				{
					fragment.handler.postDelayed(new GatewayResetProgressRunnable(fragment, i), i * 1000);
				}
				
				fragment.handler.postDelayed(new GatewayResetFinishRunnable(fragment), 30 * 1000);
			}
			
			this.fragment.resetStarted = true;
			
		}
		else
		{
			Log.w("GatewayResetStep1Fragme", "Gateway reset failed");
		}
	}
	
	@Override
	public void onError(Exception exception)
	{
		Log.w("GatewayResetStep1Fragme", "Gateway reset failed");
	}
}
