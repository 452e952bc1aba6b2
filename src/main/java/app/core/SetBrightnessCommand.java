/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetBrightnessCommand extends DeviceModel
{
	public SetBrightnessCommand(Device device)
	{
		super(device);
	}
}
