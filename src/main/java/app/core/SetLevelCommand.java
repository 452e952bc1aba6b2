/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetLevelCommand extends DeviceModel
{
	public SetLevelCommand(Device device)
	{
		super(device);
	}
}
