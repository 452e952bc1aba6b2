/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetColorCommand extends DeviceModel
{
	public SetColorCommand(Device device)
	{
		super(device);
	}
}
