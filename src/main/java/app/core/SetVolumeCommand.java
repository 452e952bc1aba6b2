/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetVolumeCommand extends DeviceModel
{
	public SetVolumeCommand(Device device)
	{
		super(device);
	}
}
