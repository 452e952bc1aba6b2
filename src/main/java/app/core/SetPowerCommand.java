/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetPowerCommand extends DeviceModel
{
	public SetPowerCommand(Device device)
	{
		super(device);
	}
}
