/*
 * DeviceModel subclass that carries two float readings alongside its device. Both are set in the
 * constructor and stay public and writable afterwards.
 */
package app.core;

import app.db.entity.Device;

/**
 * A thermostat's measured ambient and floor temperatures.
 */
public class SetPositionCommand extends DeviceModel
{
	public float temperature;
	public float floorTemperature;

	public SetPositionCommand(Device device, float temperature, float floorTemperature)
	{
		super(device);

		this.temperature = temperature;
		this.floorTemperature = floorTemperature;
	}
}
