/*
 * Carries just the inherited Device; its class is what tells subscribers the event's kind.
 */
package app.core;

import app.db.entity.Device;

/**
 * Event about one device; the device lives in DeviceModel.
 */
public class ButtonDevice extends DeviceModel
{
	public ButtonDevice(Device device)
	{
		super(device);
	}
}
