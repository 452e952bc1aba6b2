/*
 * DeviceModel subclass that passes its device directly to the DeviceModel constructor.
 */
package app.core;

import app.db.entity.Device;

public class ResetCommand extends DeviceModel
{
	public ResetCommand(Device deviceModel)
	{
		super(deviceModel);
	}
}
