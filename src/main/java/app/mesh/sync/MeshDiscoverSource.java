/*
 * Command source for device discovery. It keeps Device objects cached by mesh id, plus a discovery
 * mode with its target, found devices and type filters. Helper methods wrap each discovery step in
 * a task bound to this source and queue it through enqueueTask. Each helper returns the task id,
 * which matches the task carried by the TaskEventMessage posted when that task ends.
 * resetDiscovery returns the mode to Idle between runs.
 */
package app.mesh.sync;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.db.entity.Device;
import app.mesh.sync.TaskQueue.Priority;
import app.mesh.task.MeshTask;
import app.mesh.task.ParamTask;
import app.mesh.task.SendCommandTask;
import app.mesh.task.SetDeviceInfoTask;
import app.mesh.task.SyncTimeTask;

public class MeshDiscoverSource extends MeshOperation {
    /**
     * Cleared by resetDiscovery, unlike devicesByMeshId, which keeps its devices across discovery
     * runs.
     */
    public HashMap<Object, Device> devicesByKey;
    public HashMap<Integer, Device> devicesByMeshId;
    public DiscoverState discoverMode;
    public Device targetDevice;
    public List<Device> foundDevices;
    public List<Device.DeviceType> deviceTypeFilters;

    public enum DiscoverState {
        Idle,
        FindTargetDevice,
        FindDevices,
        FindDeviceTypes,
        FindAll
    }

    public MeshDiscoverSource(int eventLogLen, int eventLogLifetimeSeconds, MeshCache
            scheduler, Handler handler) {
        super(eventLogLen, eventLogLifetimeSeconds, scheduler, handler);
        devicesByKey = new HashMap<>();
        devicesByMeshId = new HashMap<>();
        discoverMode = DiscoverState.Idle;
        foundDevices = new ArrayList<>();
        deviceTypeFilters = new ArrayList<>();
    }

    @Override
    public Priority defaultPriority() {
        return Priority.Normal;
    }

    /**
     * foundDevices and deviceTypeFilters are replaced with new lists instead of cleared, so
     * holders of the old lists keep their contents.
     */
    public final void resetDiscovery() {
        new StringBuilder().append("clear from discoverMode: ").append(discoverMode).toString();
        devicesByKey.clear();
        targetDevice = null;
        foundDevices = new ArrayList<Device>();
        deviceTypeFilters = new ArrayList<Device.DeviceType>();
        discoverMode = DiscoverState.Idle;
    }

    /**
     * Creates and caches a device on first use of a meshId. Later calls return the same instance
     * with the same random uuid.
     */
    public final Device getOrCreateDevice(int meshId) {
        Device device = this.devicesByMeshId.get(meshId);
        if (device == null) {
            device = new Device();
            device.hash = meshId;
            device.uuid = UUID.randomUUID().toString();
            // found advertising for association: not on the network yet, so pairing gives it a
            // mesh id (DeviceSetupJob.needsPairing)
            device.enabled = false;
            this.devicesByMeshId.put(meshId, device);
        }
        return device;
    }

    public long enqueueFindTarget(int meshId, String broadcastName, Integer
            deviceTypeOrdinal) {
        MeshTask task = new SetDeviceInfoTask(this, meshId, broadcastName, deviceTypeOrdinal);
        // Queued at High priority, so it runs before Normal work such as enqueueFindDevices.
        enqueueTask(task, Priority.High);
        return task.taskId;
    }

    public long enqueueFindDevices(int iter, int max) {
        MeshTask task = new ParamTask(this, iter, max);
        enqueueTask(task, Priority.Normal);
        return task.taskId;
    }

    public long enqueueFindDeviceTypes(int command1, int command2) {
        MeshTask task = new SendCommandTask(this, command1, command2);
        enqueueTask(task, Priority.High);
        return task.taskId;
    }

    /**
     * Only resets the state and sets the mode; the task itself is queued by enqueueDiscoverAll.
     */
    public void startDiscoverAll() {
        resetDiscovery();
        this.discoverMode = DiscoverState.FindAll;
        new StringBuilder().append("startDiscoverDevice all: ").append(this.discoverMode).toString();
    }

    public long enqueueDiscoverAll() {
        MeshTask task = new SyncTimeTask(this);
        enqueueTask(task, Priority.High);
        return task.taskId;
    }

    @Override
    public String getName() {
        return "MeshBroadcast";
    }

    @Override
    public int lowLevelCount() {
        return 10000;
    }

    @Override
    public int highLevelCount() {
        return 10000;
    }
}
