/*
 * A bare DeviceModel subclass whose only information is its own type.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class RelayDevice extends DeviceModel
{
	public RelayDevice(Device device)
	{
		super(device);
	}
}
