/*
 * Holds the one Device reference every subclass shares, set by the constructor and final
 * afterwards.
 */
package app.core;

import app.db.entity.Device;

/**
 * Base of the device commands and events posted on the event bus: the device they concern.
 */
public abstract class DeviceModel
{
	public final Device device;

	public DeviceModel(Device device)
	{
		this.device = device;
	}
}
