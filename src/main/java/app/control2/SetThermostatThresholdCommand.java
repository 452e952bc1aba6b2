/*
 * Runnable that sets a thermostat's target temperature. It resolves the mesh device, finds the
 * stored device by uuid and rounds the threshold. When the value is in range it writes it to the
 * mesh state and the thermostat settings, turns the device on, notifies listeners, posts a
 * TaskIdHolder event and queues a high-priority SetpointTask. An unknown uuid or an out-of-range
 * value is only logged, and then nothing is written or queued.
 */
package app.control2;

import android.util.Log;

import app.control.PowerState2;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.task.SetpointTask;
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

public class SetThermostatThresholdCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;
    public final float threshold;

    public SetThermostatThresholdCommand(UserDeviceManager service, Device device, float threshold) {
        this.device = device;
        this.threshold = threshold;
        this.service = service;
    }

    @Override
    public void run() {
        MeshCache meshCache = MeshCache.getInstance();
        MeshDevice meshDevice = meshCache.getOrCreateDevice(device, UserDeviceManager.locationIdForDisplay(service));
        float threshold = this.threshold;
        String uniqueId = meshDevice.uuid;
        Device storedDevice = Device.getDatabase().findByUuid(uniqueId);
        if (storedDevice == null) {
            MeshStringUtils.logAppended(MeshStringUtils.newBuilderWith("setThermostatThreshold: Device not found in db: ").append(meshDevice.broadcastName).append(" "), meshDevice.sourceId, "MeshDevice");
        } else {
            // round to the nearest half degree; only 5..35 is accepted
            float scale = 2L;
            // The long 2 widens to 2.0f, and Math.round returns an int, so dividing by the float
            // gives a float. Example: 21.3 becomes 42.6, rounds to 43 and yields 21.5.
            float rounded = Math.round(threshold * scale) / scale;
            // Both bounds are inclusive after rounding: 4.8 rounds to 5.0 and is accepted, while
            // 35.3 rounds to 35.5 and is logged as out of range.
            if (!(rounded < 5.0F) && !(rounded > 35.0F)) {
                DeviceDao2 settingDao = ThermostatSettings.getThermostatSettingDao();
                long deviceId = storedDevice.serverId;
                ThermostatSettings settings = ((ThermostatSettingDaoImpl) settingDao).getByDeviceId(deviceId);
                CommandSource.CommandState state = meshDevice.state;
                state.rssiValue = rounded;
                state.isSynced = true;
                settings.minTemperature = rounded;
                // Besides taking the setpoint, the stored device is forced on, both through
                // setTargetPowerState and through the power field.
                storedDevice.setTargetPowerState(PowerState2.On, true);
                storedDevice.power = PowerState2.On;
                storedDevice.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                settings.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                meshDevice.updateReferenceTime();
                meshDevice.notifyListeners();
                EventBus.getDefault().post(new TaskIdHolder(meshDevice.sourceId));
                // The task gets the rounded value, never the raw input.
                meshDevice.enqueueTask(new SetpointTask(meshDevice, rounded, true, meshDevice.ownerId), TaskQueue.Priority.High);
            } else {
                Log.e("MeshDevice",
                        String.format("setThermostatThreshold: out of range:%f %s %d", Float.valueOf(rounded), meshDevice.broadcastName,
                        Integer.valueOf(meshDevice.sourceId)));
            }
        }
    }

}
