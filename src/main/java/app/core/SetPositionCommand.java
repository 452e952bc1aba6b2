package app.core;

import app.db.entity.Device;

/**
 * Device command carrying mutable x and y position floats.
 */
public class SetPositionCommand extends DeviceModel
{
	public float posX;
	public float posY;

	public SetPositionCommand(Device device, float posX, float posY)
	{
		super(device);

		this.posX = posX;
		this.posY = posY;
	}
}
