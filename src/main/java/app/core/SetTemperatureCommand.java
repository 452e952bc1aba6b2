/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetTemperatureCommand extends DeviceModel
{
	public SetTemperatureCommand(Device device)
	{
		super(device);
	}
}
