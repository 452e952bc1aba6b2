/*
 * Background task that passes the device key of one device-to-group entry, with the value 1024, to
 * DeviceStatus.addPendingTasks; the fragment argument is not kept.
 */
package app.device.unpair;

import java.util.Map;

import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;

import no.elletor.led.ui.device.unpair.UnpairingStep1Fragment;

public class UnpairStep1EntryRunnable implements Runnable
{
	// region Fields
	
	public final Map.Entry<Device, Group> entry;
	
	// endregion
	
	// region Constructor
	
	public UnpairStep1EntryRunnable(UnpairingStep1Fragment fragment, Map.Entry<Device, Group> entry)
	{
		this.entry = entry;
	}
	
	// endregion
	
	@Override
	public void run()
	{
		DeviceStatus.addPendingTasks(entry.getKey(), 1024);
	}
}
