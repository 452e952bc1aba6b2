/*
 * GroupCommandBase subclass that passes its device and TimerSetting straight to the base
 * constructor.
 */
package app.core;

import app.db.entity.Device;
import app.db.entity.TimerSetting;

public class GroupSceneCommand extends GroupCommandBase
{
	public GroupSceneCommand(Device deviceModel, TimerSetting group)
	{
		super(deviceModel, group);
	}
}
