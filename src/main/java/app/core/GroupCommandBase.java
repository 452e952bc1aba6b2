package app.core;

import app.db.entity.Device;
import app.db.entity.TimerSetting;

/**
 * Adds a final TimerSetting, named group, on top of DeviceModel.
 */
public abstract class GroupCommandBase extends DeviceModel
{
	public final TimerSetting group;

	public GroupCommandBase(Device deviceModel, TimerSetting group)
	{
		super(deviceModel);
		this.group = group;
	}
}
