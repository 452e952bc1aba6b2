/*
 * Carries just the inherited Device; its type is what tells subscribers the event's kind.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class SwitchDevice extends DeviceModel
{
	public SwitchDevice(Device device)
	{
		super(device);
	}
}
