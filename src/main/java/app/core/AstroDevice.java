/*
 * Adds nothing to DeviceModel; subscribers tell it apart by its class alone.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class AstroDevice extends DeviceModel
{
	public AstroDevice(Device device)
	{
		super(device);
	}
}
