/*
 * A DeviceModel subclass that adds no members beyond its constructor.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class GatewayDevice extends DeviceModel
{
	public GatewayDevice(Device device)
	{
		super(device);
	}
}
