/*
 * Adds a final LevelType to the inherited device, set once by the constructor; a null type is not
 * rejected.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device's preset level of the given type.
 */
public class MotionDevice extends DeviceModel
{
	public final DeviceManager.LevelType presetType;

	public MotionDevice(Device device, DeviceManager.LevelType presetType)
	{
		super(device);
		this.presetType = presetType;
	}
}
