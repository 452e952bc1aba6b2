/*
 * DeviceModel subclass whose constructor always hands DeviceModel a null device.
 */
package app.core;

import app.db.entity.Device;

public class CancelCommand extends DeviceModel
{
	public CancelCommand(Device device)
	{
		super(null);
	}
}
