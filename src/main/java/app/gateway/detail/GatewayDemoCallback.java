/*
 * Handles the gateway's reply to a demo-mode command: it closes the loading dialog, then shows the
 * server's description as an error when status is 400. On any other status it clears demoChanged
 * and takes the next step: sending sector changes if there are any, else opening the Google
 * Home/Alexa screen when a save is pending, else leaving the screen.
 */
package app.gateway.detail;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.gateway.GatewayDetailFragment;

import org.json.JSONObject;

public class GatewayDemoCallback implements NetworkManager.GatewayCommandCallback
{
	// region Fields
	
	public final GatewayDetailFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public GatewayDemoCallback(GatewayDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onSuccess(final JSONObject response)
	{
		fragment.loadingDialog.dismiss();
		
		try
		{
			int status = response.getInt("status");
			String description = response.getString("description");
			
			if(status == 400)
			{
				fragment.loadingDialog.showError(description, null);
			}
			else
			{
				fragment.demoChanged = false;
				
				if(fragment.hasSectorChanges())
				{
					fragment.sendSectorChanges();
				}
				else if(fragment.savePending)
				{
					fragment.openGoogleHomeAlexa();
				}
				else
				{
					fragment.leaveScreen();
				}
			}
		}
		catch (Exception ex)
		{
			// A missing status or description key throws a JSONException that ends up here; the
			// dialog has already been dismissed, so nothing is shown.
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onError(Exception e)
	{
		fragment.loadingDialog.showError("Fail to set gateway demo mode.", null);
	}
}
