/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetSpeedCommand extends DeviceModel
{
	public SetSpeedCommand(Device device)
	{
		super(device);
	}
}
