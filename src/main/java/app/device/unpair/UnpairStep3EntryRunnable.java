/*
 * Background task that casts the raw entry's key to Device and passes it, with 1024, to
 * DeviceStatus.addPendingTasks; a key that is not a Device throws ClassCastException.
 */
package app.device.unpair;

import java.util.Map;

import app.db.entity.Device;
import app.db.entity.DeviceStatus;

import no.elletor.led.ui.device.unpair.UnpairingStep3Fragment;

public class UnpairStep3EntryRunnable implements Runnable
{
	// region Fields
	
	public final Map.Entry entry;
	
	// endregion
	
	// region Constructor
	
	public UnpairStep3EntryRunnable(UnpairingStep3Fragment fragment, Map.Entry entry)
	{
		this.entry = entry;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		DeviceStatus.addPendingTasks((Device)entry.getKey(), 1024);
	}
}
