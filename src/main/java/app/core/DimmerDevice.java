/*
 * A DeviceModel subclass with no fields of its own; subscribers tell it apart by class.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class DimmerDevice extends DeviceModel
{
	public DimmerDevice(Device device)
	{
		super(device);
	}
}
