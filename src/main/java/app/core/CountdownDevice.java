/*
 * Adds no state to DeviceModel; only its type tells it apart.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class CountdownDevice extends DeviceModel
{
	public CountdownDevice(Device device)
	{
		super(device);
	}
}
