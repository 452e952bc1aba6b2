/*
 * Marks each account in the list as Unchanged for sync. Then, on the UI thread, it queues a
 * GoogleHomePermissionUploader for the same list in the background and shows the fragment's
 * dialog.
 */
package app.gateway.detail;

import java.util.List;

import app.core.AppState;
import app.db.entity.Account;
import app.db.entity.SyncableEntity;
import app.net.response.GoogleHomePermissionUploader;

import no.elletor.led.ui.gateway.GoogleHomeAlexaFragment;

public class GoogleHomeAlexaSyncRunnable implements Runnable
{
	// region Fields
	
	public final GoogleHomeAlexaFragment fragment;
	public final List<Account> list;
	
	// endregion
	
	// region Constructor
	
	public GoogleHomeAlexaSyncRunnable(GoogleHomeAlexaFragment fragment, List<Account> list)
	{
		this.fragment = fragment;
		this.list = list;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		for(Account a : list)
		{
			a.setSyncAction(SyncableEntity.SyncAction.Unchanged);
		}
		
		AppState.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The uploader gets the same list object whose accounts were just marked, so it
				// sees the Unchanged sync action on each one.
				AppState.runInBackground(new GoogleHomePermissionUploader(AppState.gatewayNetworkManager, list));
				
				fragment.dialogHelper.show();
			}
		});
	}
}
