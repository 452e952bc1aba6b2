/*
 * Abstract DeviceModel subclass whose constructor takes a device and an integer index.
 */
package app.core;

import app.db.entity.Device;

public abstract class IndexedCommand extends DeviceModel
{
	public IndexedCommand(Device deviceModel, int groupId)
	{
		super(deviceModel);
	}
}
