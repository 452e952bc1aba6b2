/*
 * Only the inherited Device is carried; the class name alone sets it apart.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class DinDevice extends DeviceModel
{
	public DinDevice(Device device)
	{
		super(device);
	}
}
