/*
 * Runnable that sets the timer flag on one thermostat. It resolves the mesh device and looks up
 * the stored device by the mesh device's uuid. If the device is found, it writes the flag into the
 * mesh state, refreshes reference time, notifies listeners, posts a TaskIdHolder event and queues
 * a high-priority ThermostatTimerTask. The flag comes from the fallback field, and a null there
 * falls back to the stored manualOverride setting. An unknown uuid only produces a log line, and
 * nothing is queued.
 */
package app.control2;

import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.task.ThermostatTimerTask;
import app.db.dao.DeviceDao;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceDao2;
import app.db.dao.ThermostatSettingDao;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;

import app.mesh.util.MeshStringUtils;

import app.eventbus.EventBus;

public class SetThermostatOverrideCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;
    public final Boolean value;
    public final Boolean fallback;

    public SetThermostatOverrideCommand(UserDeviceManager service, Device device, Boolean value, Boolean fallback) {
        this.device = device;
        this.value = value;
        this.fallback = fallback;
        this.service = service;
    }

    @Override
    public void run() {
        MeshCache meshCache = MeshCache.getInstance();
        MeshDevice meshDevice = meshCache.getOrCreateDevice(device, UserDeviceManager.locationIdForStatus(service));
        Boolean timerEnabled = this.fallback;
        String uniqueId = meshDevice.uuid;
        Device storedDevice = Device.getDatabase().findByUuid(uniqueId);
        if (storedDevice == null) {
            MeshStringUtils.logAppended(MeshStringUtils.newBuilderWith("setThermostatThreshold: Device not found in db: ").append(meshDevice.broadcastName).append(" "), meshDevice.sourceId, "MeshDevice");
        } else {
            DeviceDao2 settingDao = ThermostatSettings.getThermostatSettingDao();
            long deviceId = storedDevice.serverId;
            // Settings are looked up by the stored device's serverId.
            ThermostatSettings settings = ((ThermostatSettingDaoImpl) settingDao).getByDeviceId(deviceId);
            // without an explicit value the stored setting is used
            if (timerEnabled == null) {
                timerEnabled = settings.manualOverride;
            }
            meshDevice.state.hasTimeout = timerEnabled;
            storedDevice.setSyncAction(SyncableEntity.SyncAction.Unchanged);
            meshDevice.updateReferenceTime();
            meshDevice.notifyListeners();
            EventBus.getDefault().post(new TaskIdHolder(meshDevice.sourceId));
            // The task receives the current isSynced flag from the mesh state together with the
            // chosen flag.
            meshDevice.enqueueTask(new ThermostatTimerTask(meshDevice, meshDevice.state.isSynced, timerEnabled, meshDevice.ownerId), TaskQueue.Priority.High);
        }
    }

}
