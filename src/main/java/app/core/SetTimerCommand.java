/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetTimerCommand extends DeviceModel
{
	public SetTimerCommand(Device device)
	{
		super(device);
	}
}
