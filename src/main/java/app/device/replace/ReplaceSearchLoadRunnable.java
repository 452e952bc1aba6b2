/*
 * Background step that builds a PrepareJob from the fragment's device, its found device and the
 * current account member's householdId, then starts it through UserDeviceManager.
 */
package app.device.replace;

import app.core.DataModelManager;
import app.control.job.sync.PrepareJob;
import app.db.entity.Household;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.device.replace.ReplaceSearchDeviceFragment;

public class ReplaceSearchLoadRunnable implements Runnable
{
	// region Fields
	
	public final ReplaceSearchDeviceFragment fragment;
	
	// endregion
	
	// region Constructor
	
	public ReplaceSearchLoadRunnable(ReplaceSearchDeviceFragment fragment)
	{
		this.fragment = fragment;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		Household sector = DataModelManager.INSTANCE.getCurrentAccountMember();
		// The job is assigned to the fragment's job field before startJob, so the field already
		// holds it when the job begins.
		fragment.job = new PrepareJob(fragment.getContext(), this.fragment.device, this.fragment.foundDevice, sector.householdId, true);
		UserDeviceManager.getInstance().startJob(fragment.job);
	}
}
