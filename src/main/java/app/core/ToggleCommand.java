/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class ToggleCommand extends DeviceModel
{
	public ToggleCommand(Device device)
	{
		super(device);
	}
}
