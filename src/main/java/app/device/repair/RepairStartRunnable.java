/*
 * Builds a repair job for the activity's current device, records it in the activity's per-device
 * job map, then posts to the UI thread to close any progress dialog, refresh the step list and
 * show the start button.
 */
package app.device.repair;

import android.view.View;

import app.core.AppState;

import no.elletor.led.ui.device.repair.RepairActivity;

public class RepairStartRunnable implements Runnable
{
	// region Fields
	
	public final RepairActivity activity;
	
	// endregion
	
	// region Constructor
	
	public RepairStartRunnable(RepairActivity activity)
	{
		this.activity = activity;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		activity.currentJob = RepairActivity.createRepairJob(activity, activity.currentDevice);
		// The job is stored under the current device only after creation has returned, so the map
		// never holds a job that has not been assigned to currentJob.
		activity.jobsByDevice.put(activity.currentDevice, activity.currentJob);
		
		AppState.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
				}
				
				activity.stepAdapter.notifyDataSetChanged();
				activity.startButton.setVisibility(View.VISIBLE);
			}
		});
	}
}
