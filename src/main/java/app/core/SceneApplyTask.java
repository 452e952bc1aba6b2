/*
 * Applies a stored scene to its devices over the mesh. Each active setting is matched to a
 * MeshDevice in the scene's MeshSceneEntry. For devices that are not Gen1, power, level,
 * tunable-white and thermostat values are written into both the Device entity and the MeshDevice
 * state, while Gen1 devices are set aside. One high-priority scene LightCommandTask is then queued
 * on the entry. Only after that does each set-aside Gen1 device get its power and level and its
 * own high-priority LightCommandTask.
 */
package app.core;

import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshSceneEntry;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.task.LightCommandTask;
import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

import app.eventbus.EventBus;

public class SceneApplyTask implements Runnable
{
	public final DeviceManager owner;
	public final Scene device;

	public SceneApplyTask(DeviceManager owner, Scene device)
	{
		this.owner = owner;
		this.device = device;
	}

	@Override
	public void run()
	{
		MeshSceneEntry network = owner.meshDataManager.getOrCreateScene(device, owner.householdId);

		HashMap<MeshDevice, SceneSetting> map = new HashMap<>();

		for (SceneSetting setting : SceneSetting.sceneSettingDao().getActiveBySceneId(device.serverId))
		{
			Device dev = Device.getDatabase().getDeviceByIdIncludingDeleted(setting.deviceId);
			// On/off pills in pulse relay mode are left out of the scene entirely, including the
			// Gen1 replay.
			if (dev.isOnOffPill() && dev.relayMode == Device.RelayMode.Pulse)
			{
				continue;
			}

			MeshDevice meshDevice = network.scheduler.getOrCreateDevice(dev, network.ownerId);

			// Gen1 devices are applied one by one after the scene command
			if (dev.deviceType.isGen1())
			{
				// The map is keyed by MeshDevice, so a second setting for the same device replaces
				// the first. Because it is a HashMap, the replay order is not the order the
				// settings were added.
				map.put(meshDevice, setting);
				continue;
			}

			CommandSource.CommandState commandState = meshDevice.state;
			// The chained assignment writes the setting's power into both the Device entity and
			// the MeshDevice state.
			dev.power = commandState.scanMode = setting.power;

			int level = setting.level;

			// Levels outside 1..100 are skipped, so a level of 0 keeps the previous level while
			// power still changes.
			if (level > 0 && level <= 100)
			{
				dev.setLevel(commandState.retryCount = level);
			}

			if (dev.isTunableWhiteDevice())
			{
				commandState.isLocked = setting.circadianEnabled;
				dev.reset();
			}

			if (dev.supportsTunableWhite())
			{
				dev.warmWhite = commandState.hopCount = setting.warmWhite;
			}

			if (Device.isThermostatType(dev.deviceType))
			{
				ThermostatSettings thermo = ThermostatSettings.getThermostatSettingDao().getByDeviceId(dev.serverId);
				if (thermo != null)
				{
					// Ordinals 0, 1 and 2 pick the home, night or away threshold. Any other
					// ordinal leaves minTemperature unchanged.
					switch (setting.targetThreshold.ordinal())
					{
						case 0:
							thermo.minTemperature = commandState.rssiValue = thermo.homeThreshold;
							break;
						case 1:
							thermo.minTemperature = commandState.rssiValue = thermo.nightThreshold;
							break;
						case 2:
							thermo.minTemperature = commandState.rssiValue = thermo.awayThreshold;
							break;
					}
					thermo.setSyncAction(SyncableEntity.SyncAction.Unchanged);

					SyncableEntity syncable = Device.getDatabase().findByUuid(meshDevice.uuid);

					// A missing entity is only logged, and this thermostat then gets no per-device
					// LightCommandTask.
					if (syncable == null)
					{
						MeshStringUtils.logAppended(MeshStringUtils.newBuilderWith("applyNormalScene: Device not found in db: ")
								.append(meshDevice.broadcastName)
								.append(" "), meshDevice.sourceId, "MeshDevice");
					}
					else
					{
						syncable.setSyncAction(SyncableEntity.SyncAction.Unchanged);

						meshDevice.updateReferenceTime();
						meshDevice.notifyListeners();
						meshDevice.enqueueTask(new LightCommandTask(meshDevice, device), TaskQueue.Priority.High);
					}
				}
			}

			dev.setSyncAction(SyncableEntity.SyncAction.Unchanged);

			meshDevice.notifyListeners();
			meshDevice.updateReferenceTime();

			// Posts one TaskIdHolder for each applied setting that is not Gen1, each carrying the
			// scene entry's sourceId.
			EventBus.getDefault().post(new TaskIdHolder(network.sourceId));
		}

		// The id stays 0 when the scene has no sceneId or no Group matches it.
		int id = 0;

		if (device.sceneId != null)
		{
			Group group = Group.getGroupDao().findById(device.sceneId);
			if (group != null)
			{
				id = group.meshId;
			}
		}

		// Queued after all non-Gen1 state has been written and before any of the Gen1 device
		// commands below.
		network.enqueueTask(new LightCommandTask(network, device, id), TaskQueue.Priority.High);

		for (Map.Entry<MeshDevice, SceneSetting> entry : map.entrySet())
		{
			MeshDevice key = entry.getKey();
			SceneSetting value = entry.getValue();

			// Gen1 devices are looked up again by the MeshDevice uuid; a miss is logged and that
			// device is skipped.
			Device dev = Device.getDatabase().findByUuid(key.uuid);

			if (dev == null)
			{
				MeshStringUtils.logAppended(MeshStringUtils.newBuilderWith("applyNormalScene: Device not found in db: ")
						.append(key.broadcastName)
						.append(" "), key.sourceId, "MeshDevice");

				continue;
			}

			CommandSource.CommandState commandState = key.state;

			dev.power = commandState.scanMode = value.power;

			int level = value.level;
			if (level > 0 && level <= 100)
			{
				dev.setLevel(commandState.retryCount = level);
			}

			dev.setSyncAction(SyncableEntity.SyncAction.Unchanged);

			key.updateReferenceTime();
			key.notifyListeners();

			EventBus.getDefault().post(new TaskIdHolder(key.sourceId));
			key.enqueueTask(new LightCommandTask(key, entry.getValue()), TaskQueue.Priority.High);
		}
	}
}
