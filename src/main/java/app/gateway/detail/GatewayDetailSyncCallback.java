/*
 * Receives the gateway sync result for the detail fragment and first clears the network manager's
 * resultCallback. An error shows its localized message and drops any pending save. Success closes
 * the loading dialog and opens the Google Home/Alexa screen if a save was pending.
 */
package app.gateway.detail;

import app.core.AppState;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.gateway.GatewayDetailFragment;

public class GatewayDetailSyncCallback implements NetworkManager.ResultCallback
{
	// region Fields
	
	public final GatewayDetailFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayDetailSyncCallback(GatewayDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onResult(Object result, Exception exception)
	{
		AppState.gatewayNetworkManager.resultCallback = null;
		
		if(exception != null)
		{
			exception.getMessage();
			loadError(exception.getLocalizedMessage());
		}
		else
		{
			loadSuccess();
		}
	}
	
	private void loadError(final String message)
	{
		fragment.loadingDialog.showError(message, null);
		
		// Clearing savePending means a later success will not open the Google Home/Alexa screen
		// for this failed save.
		fragment.savePending = false;
	}
	
	private void loadSuccess()
	{
		fragment.loadingDialog.dismiss();
		
		if(fragment.savePending)
		{
			fragment.openGoogleHomeAlexa();
		}
	}
}
