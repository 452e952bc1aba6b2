/*
 * DeviceModel subclass whose constructor always passes null up to DeviceModel.
 */
package app.core;

import app.db.entity.Device;

public class ClearCommand extends DeviceModel
{
	public ClearCommand(Device deviceModel)
	{
		super(null);
	}
}
