/*
 * A DeviceModel subclass with no fields of its own; subscribers tell it apart by its class.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class ThermostatDevice extends DeviceModel
{
	public ThermostatDevice(Device device)
	{
		super(device);
	}
}
