/*
 * GroupCommandBase subclass that passes its device and TimerSetting straight to the base
 * constructor.
 */
package app.core;

import app.db.entity.Device;
import app.db.entity.TimerSetting;

public class GroupRecallCommand extends GroupCommandBase
{
	public GroupRecallCommand(Device deviceModel, TimerSetting group)
	{
		super(deviceModel, group);
	}
}
