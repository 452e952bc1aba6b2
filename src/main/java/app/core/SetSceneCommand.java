/*
 * DeviceModel subclass whose constructor passes the given device straight to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class SetSceneCommand extends DeviceModel
{
	public SetSceneCommand(Device device)
	{
		super(device);
	}
}
