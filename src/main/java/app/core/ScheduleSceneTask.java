/*
 * For one scene, runs an ApplyDeviceUpdateCommand for each active setting, synchronously and in
 * the order the DAO returns them.
 */
package app.core;

import app.control2.ApplyDeviceUpdateCommand;
import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

/**
 * Stores a scheduled or slotted scene in each of its devices, one scene request per active
 * setting, so the devices run it themselves.
 */
public class ScheduleSceneTask implements Runnable
{
	public final DeviceManager owner;
	public final Scene scene;

	public ScheduleSceneTask(DeviceManager owner, Scene scene)
	{
		this.owner = owner;
		this.scene = scene;
	}

	@Override
	public void run()
	{
		// Settings are looked up by the scene's serverId, not by a local row id.
		for (SceneSetting setting : SceneSetting.sceneSettingDao().getActiveBySceneId(scene.serverId))
		{
			Device device = Device.getDatabase().getDeviceByIdIncludingDeleted(setting.deviceId);
			// The cast requires owner to be a UserDeviceManager; any other DeviceManager throws
			// ClassCastException here.
			new ApplyDeviceUpdateCommand((UserDeviceManager) owner, device, scene, setting).run();
		}
	}
}
