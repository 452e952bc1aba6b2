/*
 * Runnable that applies one value, roomId, to every tunable-white member of a group. It updates
 * each member's mesh command state and database entity, then refreshes reference times. After that
 * it refreshes the group, posts a TaskIdHolder event and queues a high-priority
 * ThermostatCctLevelTask. Non-tunable-white members are skipped in both passes, and both
 * state.hopCount and device.warmWhite receive roomId.
 */
package app.control2;

import java.util.ArrayList;

import app.core.DataModelManager;
import app.control.PowerState2;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.MeshGroup;
import app.mesh.sync.TaskIdHolder;
import app.mesh.sync.TaskQueue;
import app.mesh.task.ThermostatCctLevelTask;
import app.db.dao.GroupDeviceDao;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;

import app.eventbus.EventBus;

public class RoomAssignCommand implements Runnable {

    public final UserDeviceManager service;
    public final Group deviceKey;
    public final int roomId;

    public RoomAssignCommand(UserDeviceManager service, Group device, int roomId) {
        this.deviceKey = device;
        this.roomId = roomId;
        this.service = service;
    }

    @Override
    public void run() {
        MeshCache meshCache = MeshCache.getInstance();
        MeshGroup meshGroup = meshCache.getOrCreateGroup(deviceKey, UserDeviceManager.locationIdForPir(service));
        int roomId = this.roomId;
        GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.groupDeviceDao();
        Long groupId = meshGroup.groupId;
        // The DAO is cast to its implementation to reach getDevicesInGroup, and the raw cast turns
        // the result into a Device list; an empty group goes straight to the second pass.
        for (Device device : (ArrayList<Device>) (ArrayList) ((GroupDeviceDaoImpl) groupDeviceDao).getDevicesInGroup(groupId)) {
            MeshDevice meshDevice = meshGroup.scheduler.getOrCreateDevice(device, meshGroup.ownerId);
            if (Device.isTunableWhite(meshDevice.deviceType)) {
                CommandSource.CommandState state = meshDevice.state;
                state.hopCount = roomId;
                // The chained assignment sets scanMode to On and keeps the same value for the
                // entity's power field.
                PowerState2 power = state.scanMode = PowerState2.On;
                state.isLocked = false;
                device.warmWhite = roomId;
                device.power = power;
                device.reset();
                // The sync action is set to Unchanged only after all field writes on the entity.
                device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
            }
        }
        // Persisting walks meshGroup.devices rather than the database list above.
        for (MeshDevice meshDevice : meshGroup.devices) {
            if (Device.isTunableWhite(meshDevice.deviceType)) {
                meshDevice.updateReferenceTime();
            }
        }
        meshGroup.refreshDevices();
        EventBus.getDefault().post(new TaskIdHolder(meshGroup.sourceId));
        meshGroup.enqueueTask(new ThermostatCctLevelTask(meshGroup, roomId, meshGroup.ownerId), TaskQueue.Priority.High);
    }

}
