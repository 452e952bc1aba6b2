package app.gateway.detail;

import app.control.BridgeInfo;
import app.core.AppState;
import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.gateway.GatewayResetStep1Fragment;

/**
 * Keeps a reference to the reset fragment; a gateway that rebooted within the last minute is reset.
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
	
	@Override
	public void onGatewayInfo(BridgeInfo info)
	{
		if(info.reboot <= 60) {
			AppState.gatewayNetworkManager.resetGateway(fragment.gatewayIp, new GatewayResetStep1ResultCallback(fragment));
		}
	}
}
