/*
 * IndexedCommand subclass that forwards its device and group number to IndexedCommand.
 */
package app.core;

import app.db.entity.Device;

public class GroupCommand extends IndexedCommand
{
	public GroupCommand(Device device, int group)
	{
		super(device, group);
	}
}
