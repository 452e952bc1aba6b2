/*
 * Runnable that sets a group's brightness. A level of zero or below turns the whole group off. A
 * positive level, capped at 100, turns every non-sensor member on and writes the level into each
 * dimmable member. Each member's mesh state and database entity are updated together. The group
 * state is then recomputed, a TaskIdHolder event is posted and a ThermostatLevelPowerTask is
 * queued at high priority.
 */
package app.control2;

import java.util.ArrayList;

import app.core.DataModelManager;
import app.control.PowerState2;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshGroup;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.task.ThermostatLevelPowerTask;
import app.db.dao.GroupDeviceDao;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;

import app.eventbus.EventBus;

public class SetBrightnessCommand implements Runnable {

    public final UserDeviceManager service;
    public final Group device;
    public final int level;

    public SetBrightnessCommand(UserDeviceManager service, Group device, int level) {
        this.device = device;
        this.level = level;
        this.service = service;
    }

    @Override
    public void run() {
        MeshCache meshCache = MeshCache.getInstance();
        MeshGroup meshGroup = meshCache.getOrCreateGroup(device, UserDeviceManager.locationIdForTimer(service));
        int level = this.level;
        // Zero and negative levels take the off path and skip all member updates; for example, -5
        // behaves like 0.
        if (level <= 0) {
            meshGroup.setPower(PowerState2.Off);
        } else {
            PowerState2 power = PowerState2.On;
            // Example: a level of 150 is sent as 100, while 1 to 100 pass unchanged.
            if (level > 100) {
                level = 100;
            }
            // first-generation dimmers additionally get the level sent directly
            ArrayList<MeshDevice> dimmers = new ArrayList<>();
            GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.groupDeviceDao();
            Long groupId = meshGroup.groupId;
            for (Device member : (ArrayList<Device>) (ArrayList) ((GroupDeviceDaoImpl) groupDeviceDao).getDevicesInGroup(groupId)) {
                MeshDevice meshDevice = meshGroup.scheduler.getOrCreateDevice(member, meshGroup.ownerId);
                if (Device.isSensorType(meshDevice.deviceType)) {
                    continue;
                }
                meshDevice.state.scanMode = power;
                // retryCount carries the level in the mesh state, and only for dimmable types.
                if (Device.isDimmableType(meshDevice.deviceType)) {
                    meshDevice.state.retryCount = level;
                    member.setLevel(level);
                }
                // Members with an effect type are unlocked and reset whether or not they are
                // dimmable.
                if (Device.hasEffectType(meshDevice.deviceType)) {
                    meshDevice.state.isLocked = false;
                    member.reset();
                }
                member.power = power;
                member.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                if (member.deviceType == Device.DeviceType.DimmerGen1) {
                    dimmers.add(meshDevice);
                }
            }
            meshGroup.updateState();
            meshGroup.refreshDevices();
            EventBus.getDefault().post(new TaskIdHolder(meshGroup.sourceId));
            meshGroup.enqueueTask(new ThermostatLevelPowerTask(meshGroup, level, power, meshGroup.ownerId), TaskQueue.Priority.High);
            // Direct dimmer levels are sent only after the group task has been queued.
            for (MeshDevice dimmer : dimmers) {
                dimmer.setDimmerLevel(level);
            }
        }
    }

}
