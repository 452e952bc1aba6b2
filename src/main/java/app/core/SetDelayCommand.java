/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetDelayCommand extends DeviceModel
{
	public SetDelayCommand(Device device)
	{
		super(device);
	}
}
