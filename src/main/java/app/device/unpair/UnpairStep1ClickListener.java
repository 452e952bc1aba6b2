/*
 * Click handler for the first unpair step. If the fragment has a device, it shows progress and
 * deletes the device in the background. Back on the UI thread, it either starts group removals for
 * every masterMap entry or, when the map is empty, requests an upload and ends the step. Nothing
 * happens when the fragment has no device.
 */
package app.device.unpair;

import android.content.DialogInterface;

import java.util.Map;

import app.core.AppState;
import app.db.entity.Device;
import app.db.entity.Group;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.device.unpair.UnpairingStep1Fragment;

public class UnpairStep1ClickListener implements DialogInterface.OnClickListener
{
	// region Fields
	
	public final UnpairingStep1Fragment fragment;
	
	// endregion
	
	// region Constructors
	
	public UnpairStep1ClickListener(UnpairingStep1Fragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(fragment.device != null)
		{
			if(fragment.progressHelper != null)
			{
				fragment.progressHelper.show();
			}
			
			AppState.runInBackground(new Runnable()
			{
				@Override
				public void run()
				{
					// The flag is set before the delete, off the UI thread.
					fragment.viewModel.selectionPending = true;
					
					fragment.device.delete();
					
					// masterMap is read on the UI thread only after the delete has returned.
					AppState.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(fragment.viewModel.masterMap.size() > 0)
							{
								// totalCount is the number of device-group links, and the message
								// starts at zero of that total; for example, three entries show
								// "0/3".
								fragment.totalCount = fragment.viewModel.masterMap.size();
								fragment.progressHelper.setMessage(String.format("%d/%d", 0, fragment.totalCount));
								
								for(Map.Entry<Device, Group> kv : fragment.viewModel.masterMap.entrySet())
								{
									// Each device goes into pendingDevices before its background
									// task is queued and its group removal is started.
									fragment.pendingDevices.add(kv.getKey());
									
									AppState.runInBackground(new UnpairStep1EntryRunnable(fragment, kv));
									
									UserDeviceManager.getInstance().removeDeviceFromGroup(kv.getKey(), kv.getValue());
								}
							}
							else
							{
								// With no group links to remove, the step ends here: the upload
								// request, the dismiss and onStep1Finished run in that order.
								AppState.gatewayNetworkManager.requestUpload();
								
								if(fragment.progressHelper != null)
								{
									fragment.progressHelper.dismiss();
								}
								
								if(fragment.listener != null)
								{
									fragment.listener.onStep1Finished();
								}
							}
						}
					});
				}
			});
		}
	}
}
