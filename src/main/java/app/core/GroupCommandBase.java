package app.core;

import app.db.entity.Device;
import app.db.entity.TimerSetting;

/**
 * Adds a final TimerSetting on top of DeviceModel.
 */
public abstract class GroupCommandBase extends DeviceModel
{
	public final TimerSetting setting;

	public GroupCommandBase(Device deviceModel, TimerSetting group)
	{
		super(deviceModel);
		this.setting = group;
	}
}
