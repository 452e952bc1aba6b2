/*
 * IndexedCommand subclass that forwards its device and channel number to IndexedCommand.
 */
package app.core;

import app.db.entity.Device;

public class ChannelCommand extends IndexedCommand
{
	public ChannelCommand(Device device, int channel)
	{
		super(device, channel);
	}
}
