/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetModeCommand extends DeviceModel
{
	public SetModeCommand(Device device)
	{
		super(device);
	}
}
