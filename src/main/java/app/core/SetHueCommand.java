/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetHueCommand extends DeviceModel
{
	public SetHueCommand(Device device)
	{
		super(device);
	}
}
