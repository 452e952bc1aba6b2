package app.gateway.detail;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.gateway.GatewayResetStep1Fragment;

/**
 * Keeps a reference to the reset fragment and overrides no callback methods.
 */
public class GatewayResetStep1Callback implements NetworkManager.GatewayInfoStepCallback
{
	// region Fields
	
	public final GatewayResetStep1Fragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayResetStep1Callback(GatewayResetStep1Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
}
