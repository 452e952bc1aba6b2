/*
 * Models one mesh group as a schedulable operation whose group-wide `CommandState` is derived from
 * its member `MeshDevice` states. `reset()` installs a fresh state and an empty `devices` list.
 * `updateState()` folds the members' power, level (`retryCount`) and tunable value (`hopCount`)
 * into that state, then posts `refresh()` on the handler to compare it with the stored `Group`
 * row. `setPower()` writes the target power into each member's mesh state and database entity,
 * then recomputes group state. It then queues a high-priority `ThermostatLevelPowerTask` for the
 * whole group and sends separate dimmer commands to `DimmerGen1` members.
 */
package app.mesh.sync;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import app.control.PowerState2;
import app.core.DataModelManager;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;
import app.mesh.sync.TaskQueue.Priority;
import app.mesh.task.MeshTask;
import app.mesh.task.ThermostatLevelPowerTask;
import app.mesh.util.MeshStringUtils;

import app.eventbus.EventBus;

public class MeshGroup extends MeshOperation {

    public long groupId;
    public String name;
    public ArrayList<MeshDevice> devices;

    public MeshGroup(Group group, Integer teamId, MeshCache cache, Handler handler) {
        super(group.meshId, teamId, cache, handler);
        this.name = group.name;
        this.groupId = group.serverId;
    }

    @Override
    public String getName() {
        // Builds a label such as "Group:Kitchen" from the stored group name.
        return MeshStringUtils.newBuilderWith("Group:").append(this.name).toString();
    }

    @Override
    public void reset() {
        super.reset();

        // `state` and `devices` are only assigned here, so `reset()` must have run before
        // `updateState()` or `refreshDevices()` iterate the list.
        this.state = new CommandState();
        this.devices = new ArrayList<>();
    }

    @Override
    public Priority defaultPriority() {
        // Group commands queue at Normal, but `setPower()` enqueues its own task at High
        // explicitly.
        return Priority.Normal;
    }

    public final void refreshDevices() {
        Iterator<MeshDevice> iterator = this.devices.iterator();
        while (iterator.hasNext()) {
            iterator.next().updateReferenceTime();
        }
    }

    public void refresh() {
        // Reloads the group by server id; a deleted or missing row only logs and leaves the
        // in-memory state as it is.
        Group group = ((GroupDaoImpl) DataModelManager.getInstance().getGroupDao()).findById(this.groupId);

        if (group == null) {
            Log.e("MeshGroup", String.format("refresh: Group %s not found in db. gid:%d meshId:%d", getName(), Long.valueOf(this.groupId), Integer.valueOf(this.sourceId)));
            return;
        }

        // The sync action is set to Unchanged only when any of power, level, tunable value or
        // online flag differs from the aggregated state.
        if (group.getState() != this.state.scanMode || group.getLevel() != this.state.retryCount || group.getSlotCount() != this.state.hopCount || group.isOnline() != this.state.initialized) {

            PowerState2 scanMode = this.state.scanMode;
            int retryCount = this.state.retryCount;
            int hopCount = this.state.hopCount;
            boolean initialized = this.state.initialized;
            group.setSyncAction(SyncableEntity.SyncAction.Unchanged);
        }
    }

    public void updateState() {
        // `initialized` becomes true if at least one member is initialized. `allOff` stays true
        // unless an initialized member reports power on and is neither a thermostat-alt type nor a
        // PIR sensor, so those types never make the group appear on.
        boolean initialized = false;
        boolean allOff = true;

        // Min and max start at opposite extremes so the first sample replaces both.
        int minLevel = Integer.MAX_VALUE;
        int maxLevel = Integer.MIN_VALUE;
        int totalLevel = 0;
        int levelCount = 0;
        int minPower = Integer.MAX_VALUE;
        int maxPower = Integer.MIN_VALUE;
        int totalPower = 0;
        int powerCount = 0;

        Iterator<MeshDevice> iterator = this.devices.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                break;
            }

            MeshDevice device = iterator.next();
            if (device.state.initialized) {
                initialized = true;

                if (!device.state.scanMode.powerOn() || Device.isThermostatAlt(device.deviceType) || device.deviceType == Device.DeviceType.PIRSensor) {
                    // do nothing
                } else {
                    allOff = false;
                }

                // Level samples come only from non-relay types and `DimmerGen1` members that are
                // exactly On; an off dimmer does not pull the average down.
                if (Device.isNonRelayType(device.deviceType) || device.deviceType == Device.DeviceType.DimmerGen1) {
                    if (device.state.scanMode == PowerState2.On) {
                        int level = device.state.retryCount;
                        minLevel = (minLevel > level ? level : minLevel);
                        maxLevel = (maxLevel >= level ? maxLevel : level);
                        totalLevel += level;
                        levelCount++;
                    }
                }

                // Tunable-white members that are On contribute their `hopCount` to a separate
                // average.
                if (Device.isTunableWhite(device.deviceType)) {
                    if (device.state.scanMode == PowerState2.On) {
                        int hopCount = device.state.hopCount;
                        minPower = (minPower > hopCount ? hopCount : minPower);
                        maxPower = (maxPower >= hopCount ? maxPower : hopCount);
                        totalPower += hopCount;
                        powerCount++;
                    }
                }
            }
        }

        // Average only if the values of all devices differ by at most 4
        if (levelCount > 0 && maxLevel - minLevel <= 4) {
            // Integer division truncates; for example, levels 50, 52 and 54 give spread 4 and
            // average 52, while levels 50 and 60 (spread 10) leave the group level unchanged.
            this.state.retryCount = totalLevel / levelCount;
        }

        if (powerCount > 0 && maxPower - minPower <= 4) {
            this.state.hopCount = totalPower / powerCount;
        }

        // With no initialized members, `allOff` stays true, so the group reads Off and
        // uninitialized.
        this.state.scanMode = (allOff ? PowerState2.Off : PowerState2.On);
        this.state.initialized = initialized;

        // `refresh()` runs later on the handler's thread, after all state fields above are set.
        this.handler.post(this::refresh);
    }

    public long setPower(PowerState2 targetPower) {

        // `DimmerGen1` members are collected here and commanded individually only after the group
        // task is queued.
        ArrayList<MeshDevice> deviceList2 = new ArrayList<>();

        // Members come from the group-device table, not from `this.devices`, and each is resolved
        // to its cached `MeshDevice` through the scheduler.
        for (Device device : ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.groupDeviceDao()).getDevicesInGroup(this.groupId)) {
            MeshDevice meshDevice = scheduler.getOrCreateDevice(device, ownerId);
            // Thermostat-alt members get no per-device state change in this loop.
            if (!Device.isThermostatAlt(device.deviceType)) {
                if (device.deviceType == Device.DeviceType.DimmerGen1) {
                    deviceList2.add(meshDevice);
                } else {
                    // For tunable-white-only members, turning on with an enabled circadian setting
                    // locks the device. After 1000 ms, if the mesh id still resolves in the cache
                    // and the captured `meshDevice` is still locked, level 101 is sent. Turning
                    // off clears the lock.
                    if (Device.isTunableWhiteOnly(meshDevice.deviceType)) {
                        if (targetPower.powerOn()) {
                            DeviceSetting byDeviceId = ((CircadianSettingDaoImpl) DeviceSetting.deviceDao()).getByDeviceId(device.serverId);
                            boolean isCircadianEnabled = byDeviceId != null && byDeviceId.enabled;
                            if (isCircadianEnabled) {
                                meshDevice.state.isLocked = true;
                                device.reset();

                                final int targetMeshId = meshDevice.sourceId;
                                handler.postDelayed(() -> {
                                    MeshDevice device2 = MeshCache.getInstance().findDevice(targetMeshId, ownerId);
                                    if (device2 == null) {
                                        Log.e("MeshGroup", "setDimmerPower run could not find meshDevice for meshId " + targetMeshId);
                                    } else if (meshDevice.state.isLocked) {
                                        meshDevice.setDimmerLevel(101);
                                    } else {
                                        Log.e("MeshGroup", "setDimmerPower run circadian no longer enabled");
                                    }
                                }, 1000L);
                            }
                        } else {
                            meshDevice.state.isLocked = false;
                            device.reset();
                        }
                    }

                    // The in-memory mesh state and the database entity both take the target power
                    // before the group state is recomputed.
                    meshDevice.state.scanMode = targetPower;
                    device.power = targetPower;
                    device.setSyncAction(SyncableEntity.SyncAction.Unchanged);
                }
            }
        }

        // Recomputing group state before refreshing reference times means `refresh()` is posted
        // with the new power already applied.
        this.updateState();
        refreshDevices();

        EventBus.getDefault().post(new TaskIdHolder(this.sourceId));

        MeshTask thermostatLevelPowerTask = new ThermostatLevelPowerTask(this, 0, targetPower, this.ownerId);

        // The group-wide task carries level 0 and the target power; its id is returned so callers
        // can track the command.
        enqueueTask(thermostatLevelPowerTask, Priority.High);

        Iterator<MeshDevice> it = deviceList2.iterator();
        while (it.hasNext()) {
            MeshDevice device2 = it.next();
            device2.setDimmerPower(targetPower, false);
        }

        return thermostatLevelPowerTask.taskId;
    }

    @Override
    public int lowLevelCount() {
        // Both level counts are the same fixed value for groups.
        return 10000;
    }

    @Override
    public int highLevelCount() {
        return 10000;
    }
}
