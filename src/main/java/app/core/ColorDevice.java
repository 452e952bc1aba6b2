/*
 * Pairs a device with three int levels set at construction; the final fields keep them from
 * changing afterwards.
 */
package app.core;

import app.db.entity.Device;

/**
 * A device's preset levels as reported back: red = trim, green = max, blue = start-up.
 */
public class ColorDevice extends DeviceModel
{
	public final int red;
	public final int green;
	public final int blue;

	public ColorDevice(Device device, int red, int green, int blue)
	{
		super(device);
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
