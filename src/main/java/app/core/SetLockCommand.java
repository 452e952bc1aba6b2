/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetLockCommand extends DeviceModel
{
	public SetLockCommand(Device device)
	{
		super(device);
	}
}
