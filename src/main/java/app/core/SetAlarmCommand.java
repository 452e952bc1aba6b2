/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetAlarmCommand extends DeviceModel
{
	public SetAlarmCommand(Device device)
	{
		super(device);
	}
}
