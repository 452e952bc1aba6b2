/*
 * Runs a fixed list of named entries against one device, one mesh task at a time, and reports each
 * step on the event bus. The constructor resolves the device's MeshDevice and asks the subclass
 * for its pending-task bits. The caller then feeds runStep the state of the task last returned,
 * and runStep either advances entryStep within a list entry or moves entryIndex to the next entry.
 * startEntry turns an entry name into a command and returns the task id to wait for. Prepare, or
 * Update DB, must come before the entries that send, because it gives the device its mesh id,
 * registration and pending bits. fail and moveToNextEntry keep entryIndex, entryStep and state
 * consistent.
 */
package app.control.job.sync;

import android.content.Context;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.DataModelManager;
import app.core.DeviceManager;
import app.db.dao.CircadianDaoImpl;
import app.db.dao.GroupDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.entity.ButtonConfig;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceAssociation;
import app.db.entity.DeviceSetting;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.db.entity.TimerSetting;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskQueue;
import app.mesh.task.MeshTask;
import app.mesh.task.DeviceRemoveTask;
import app.mesh.task.PairUnassociatedTask;
import app.mesh.task.ResetDevicesTask;
import app.mesh.task.SendLocationTask;
import app.util.SeekBarUtils;

import app.eventbus.EventBus;

/**
 * Sends a device the settings listed in jobs, one entry after the other. An entry built with a bit
 * of the pending-task mask clears that bit in the device's DeviceStatus when it completes.
 */
public abstract class PendingTaskJob extends Job {
    /**
     * Read only by initDeviceDefaults during Prepare or Update DB.
     */
    public Context context;
    public Device device;
    /**
     * Null for a plain setup; when set, Prepare swaps identities between the two rows instead of
     * assigning a new mesh id.
     */
    public Device originalDevice;
    /**
     * Every entry sends through this MeshDevice, except Astro clock, which goes through the
     * gateway, and Unpair old device, which uses a MeshDevice of its own.
     */
    public MeshDevice controller;
    public int slot;
    /**
     * Added to the device's DeviceStatus during Prepare so that later entries carrying those bits
     * as their priority can clear them one by one.
     */
    public int pendingFlags;
    public boolean withUnpair;
    public boolean skipSync;
    /**
     * Ordered entries indexed by entryIndex; runStep reads jobs.get(entryIndex) first, so the list
     * must hold at least one entry before the first call.
     */
    public List<TaskEntry> jobs = new ArrayList<>();

    /**
     * Leaves every field unset; a job built this way has no controller or device until they are
     * assigned.
     */
    public PendingTaskJob() {
        super();
    }

    public PendingTaskJob(Context context, Device device, Device originalDevice, int slot, boolean withUnpair, boolean skipSync) {
        super();
        this.context = context;
        this.device = device;
        this.originalDevice = originalDevice;
        this.slot = slot;
        this.withUnpair = withUnpair;
        this.skipSync = skipSync;
        // Created or looked up under the given slot, so the same slot must be used for every later
        // lookup of this device.
        this.controller = MeshCache.getInstance().getOrCreateDevice(device, slot);
        // Called from this constructor, before any subclass field initializer has run, so
        // computeFlags can rely only on its device argument.
        this.pendingFlags = computeFlags(device);
    }

    /**
     * The bits of the pending-task mask this job's entries clear.
     */
    public abstract int computeFlags(Device device);

    @Override
    public List<TaskEntry> getEntries() {
        return jobs;
    }

    /**
     * Any other state, as on the first call, restarts the current entry without advancing; the
     * return value is the next task id, or -1 once the job has ended.
     */
    @Override
    public long runStep(MeshTask.TaskState taskState) {
        try {
            TaskEntry entry = jobs.get(entryIndex);
            if (taskState == MeshTask.TaskState.Cancelled || taskState == MeshTask.TaskState.Superseded) {
                return fail(JobState.Cancelled, "Job task cancelled");
            } else if (taskState == MeshTask.TaskState.TimedOut) {
                return fail(JobState.TimedOut, "Job task timeout");
            } else if (taskState == MeshTask.TaskState.Completed) {
                // A list entry with two groups: step 0 sends group 0, its completion raises
                // entryStep to 1, and startEntry sends group 1; the next completion fails 1+1<2
                // and closes the entry.
                if (entryStep + 1 < entryCount) {
                    entryStep++;
                } else {
                    entry.state = JobState.Completed;
                    // A non-zero priority is a set of pending-task bits; zero means the entry
                    // clears nothing.
                    if (entry.priority != 0) {
                        DeviceStatus.clearPendingTasks(device, entry.priority);
                    }
                    // With no entry left, the job ends as Completed and posts Done with the last
                    // index and step.
                    if (!moveToNextEntry()) {
                        state = JobState.Completed;
                        unregister();
                        EventBus.getDefault().post(new MapParamCommand(this, entryIndex, entryStep, entryCount, "Done"));
                        return -1;
                    }
                    entry = jobs.get(entryIndex);
                }
            }

            // Entries already done, as after a restart, are skipped.
            while (entry.state == JobState.Completed) {
                if (!moveToNextEntry()) {
                    // Every remaining entry was already done, so the completed branch runs again
                    // to finish the job.
                    return runStep(MeshTask.TaskState.Completed);
                }
                entry = jobs.get(entryIndex);
            }

            entry.state = JobState.Processing;
            // Reset before each start so single-command entries count as one step; list entries
            // overwrite it with their size.
            entryCount = 1;
            EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, entry.key));
            long taskId = startEntry(entry);
            // An entry with nothing to send is done at once.
            if (taskId == -1) {
                // The recursion completes the entry, or advances its step, and starts the next
                // one, so a run of empty entries adds one frame each.
                return runStep(MeshTask.TaskState.Completed);
            }
            return taskId;
        } catch (Exception e) {
            // Any exception, including a failed lookup or an index out of range, ends the job as
            // Cancelled.
            e.printStackTrace();
            return fail(JobState.Cancelled, "Job unknown error");
        }
    }

    /**
     * Sends the entry's command at entryStep; returns the id of the task to wait for, or -1 when
     * there is nothing (more) to send. Entries over a list set entryCount to its size.
     */
    public long startEntry(TaskEntry entry) {
        DataModelManager model = DataModelManager.INSTANCE;
        Household account = model.getCurrentAccountMember();
        switch (entry.name) {
            case "Update DB":
            case "Prepare": {
                // The device takes its mesh identity and the pending-task bits of this job. In a
                // replace, device is the replaced row (keeping its row, mesh id, name and settings)
                // and originalDevice the device found for it: the row takes the found hardware,
                // and originalDevice is left standing for the old one ("Unpair old device").
                if (originalDevice != null) {
                    // Trace: the device row had hash A and the found device hash B. After the swap
                    // the device row holds B and originalDevice holds A and the row's mesh id.
                    int hash = originalDevice.hash;
                    String broadcastName = originalDevice.broadcastName;
                    String deviceUuid = originalDevice.deviceUuid;
                    byte[] resetKey = originalDevice.resetKey;
                    originalDevice.hash = device.hash;
                    originalDevice.broadcastName = device.broadcastName;
                    originalDevice.deviceUuid = device.deviceUuid;
                    originalDevice.resetKey = device.resetKey;
                    originalDevice.meshId = device.meshId;
                    device.hash = hash;
                    device.broadcastName = broadcastName;
                    device.deviceUuid = deviceUuid;
                    device.resetKey = resetKey;
                    controller.broadcastName = broadcastName;
                    // The gateway's record of the found device is originalDevice: it goes on
                    // standing for the old one, and the found device gets a record of its own.
                    MeshCache.getInstance().gateway.devicesByMeshId.remove(device.hash);
                    device.status = Device.DeviceStatus.Paired;
                    device.setSyncAction(SyncableEntity.SyncAction.Sync);
                } else {
                    if (!device.enabled || device.status == Device.DeviceStatus.Pending) {
                        // not yet on the network, e.g. registered from its QR code with the
                        // placeholder mesh id 65535 (PairingStep2Fragment)
                        device.meshId = Device.generateMeshId(account.serverId);
                    }
                    // Runs whether or not a new mesh id was assigned just above.
                    SendLocationTask.assignDevice(device, Device.DeviceStatus.Paired);
                }
                // The registration must take the final mesh id before updateFromDevice copies the
                // row into the controller.
                controller.updateRegistration(device.meshId, slot);
                controller.updateFromDevice(device);
                // The bits are set here and cleared by later entries; an entry that fails leaves
                // its bit set in DeviceStatus.
                DeviceStatus.addPendingTasks(device, pendingFlags);
                DeviceSetupJob.initDeviceDefaults(context, device);
                return -1;
            }
            case "Association": {
                // Tagged with the account's uuid and queued ahead of normal traffic.
                MeshTask pair = new PairUnassociatedTask(controller, device, account.uuid);
                controller.enqueueTask(pair, TaskQueue.Priority.High);
                return pair.taskId;
            }
            case "Unpair": {
                MeshTask remove = new DeviceRemoveTask(controller, controller.ownerId);
                controller.enqueueTask(remove, TaskQueue.Priority.High);
                return remove.taskId;
            }
            case "Pairing":
                // Sends the household id as the device's location.
                return controller.sendLocationWithRetry(device, 0, account.householdId, false);
            case "Device Mode":
                return controller.sendDeviceTypeUpdate(device, device.deviceType);
            case "Countdown Timer":
                return controller.sendRelayLevel(device, device.countdownTime, device.countdownEnabled, true);
            case "Pulse Mode":
                return controller.setRelayMode(device, device.relayMode);
            case "Master Function": {
                // No master group means there is nothing to send, and the entry completes at once.
                Group group = model.getGroupDeviceDao().getMasterGroup(device.serverId);
                if (group == null) {
                    return -1;
                }
                // The override is on while the master group has at least one member and off once
                // it is empty.
                boolean enable = model.getGroupDeviceDao().getDevicesInGroup(group.serverId).size() > 0;
                return controller.sendOverrideCommand(device, group.meshId, enable);
            }
            case "Groups": {
                List<GroupDevice> groupDevices = model.getGroupDeviceDao().getByDevice(device.serverId);
                // Re-read at every step, so entryStep indexes whatever the query returns at that
                // moment; an empty list completes the entry at once.
                entryCount = groupDevices.size();
                if (entryStep >= entryCount) {
                    return -1;
                }
                GroupDevice groupDevice = groupDevices.get(entryStep);
                Group group = ((GroupDaoImpl) model.getGroupDao()).findById(groupDevice.groupId);
                // Rows marked deleted go out through sendSelection, and the others go out through
                // sendSelectionWithId, both with the row's slot.
                return groupDevice.markDeleted ? controller.sendSelection(device, group, groupDevice.slot, true)
                        : controller.sendSelectionWithId(device, group, groupDevice.slot, true);
            }
            case "Startup Levels":
                entryCount = 3;
                // Three steps, one for each of the first three LevelType constants in declaration
                // order.
                DeviceManager.LevelType levelType = DeviceManager.LevelType.values()[entryStep];
                return controller.sendSchedule(device, presetLevel(levelType), levelType, false);
            case "Away": {
                // The Away scene is the sector's ungrouped scene at slot 0; a device without a
                // setting in it skips the entry.
                Scene away = model.getSceneDao().getUngroupedBySectorAndSlot(account.serverId, 0);
                SceneSetting setting = away == null ? null : model.getSceneSettingDao().getBySceneIdAndDeviceIdOrNull(away.serverId, device.serverId);
                return setting == null ? -1 : controller.sendDeviceSetting(device, setting, false);
            }
            case "Scenes": {
                Scene away = model.getSceneDao().getUngroupedBySectorAndSlot(account.serverId, 0);
                List<SceneSetting> settings = new ArrayList<>();
                for (SceneSetting setting : model.getSceneSettingDao().getByDeviceId(device.serverId)) {
                    // Drops settings without a scene and the Away scene's setting, which the Away
                    // entry sends on its own.
                    if (setting.sceneId != null && (away == null || away.serverId != setting.sceneId)) {
                        settings.add(setting);
                    }
                }
                entryCount = settings.size();
                if (entryStep >= entryCount) {
                    return -1;
                }
                SceneSetting setting = settings.get(entryStep);
                Scene scene = ((SceneDaoImpl) model.getSceneDao()).getById(setting.sceneId);
                return controller.sendDeviceRequest(scene, setting, device.supportsTunableWhite());
            }
            case "Timers": {
                List<TimerSetting> timers = model.getTimerSettingDao().findByDeviceId(device.serverId);
                entryCount = timers.size();
                if (entryStep >= entryCount) {
                    return -1;
                }
                TimerSetting setting = timers.get(entryStep);
                // Each timer setting goes out with the timer it refers to.
                return controller.sendConfigWithFlag(device, model.getTimerDao().getTimerById(setting.timerId), setting, true);
            }
            case "Astro clock":
                // Sent through the gateway under this job's slot, not through the controller.
                return MeshCache.getInstance().gateway.enqueueFindDeviceTypes(123, slot);
            case "Circadian": {
                DeviceSetting setting = model.getCircadianSettingDao().getByDeviceId(device.serverId);
                if (setting == null) {
                    return -1;
                }
                // The device's circadian setting names its profile through parentId; the profile
                // and the setting go out together.
                CircadianProfile profile = ((CircadianDaoImpl) model.getCircadianDao()).getById(setting.parentId);
                return controller.sendSettingsBundle(device, profile, setting);
            }
            case "Button settings": {
                List<ButtonConfig> configs = model.getSwitchSettingDao().getByDeviceId(device.serverId);
                entryCount = configs.size();
                if (entryStep >= entryCount) {
                    return -1;
                }
                // Only the button index of each config goes out, one config per step.
                return controller.sendBrightnessSetting(configs.get(entryStep).buttonIndex);
            }
            case "Thermostat Settings": {
                ThermostatSettings settings = ((ThermostatSettingDaoImpl) model.getThermostatSettingDao()).getByDeviceId(device.serverId);
                return settings == null ? -1 : controller.setThermostatSetting(settings);
            }
            case "Unpair old device": {
                // As an unpair (UserDeviceManager.unpairDevice): the old device, then its associations,
                // done when it shows itself again among all devices (the search looked for types only).
                MeshCache.getInstance().gateway.startDiscoverAll();
                // Needs Prepare to have run first: by then originalDevice holds the old hardware's
                // hash, name, uuid and reset key, and the associations are looked up by that name.
                MeshDevice old = MeshCache.getInstance().getOrCreateDevice(originalDevice, slot);
                ResetDevicesTask reset = new ResetDevicesTask(old, originalDevice, DeviceAssociation.findFor(originalDevice.broadcastName, account.uuid));
                reset.resetFirst = true;
                old.enqueueTask(reset, TaskQueue.Priority.High);
                return reset.taskId;
            }
            default:
                // Unknown names send nothing and complete at once.
                return -1;
        }
    }

    /**
     * The preset the device's stored trim, start-up or max level stands for, as the level screen
     * picks it.
     */
    public final int presetLevel(DeviceManager.LevelType levelType) {
        // The map is inverted from preset to level into level to presets, and the highest preset
        // for the stored level wins. For example, if presets 3 and 4 both give 80, a stored 80
        // yields 4.
        if (levelType == DeviceManager.LevelType.Max) {
            return Collections.max(Multimaps.invertFrom(SeekBarUtils.maxLevelsByPreset(), HashMultimap.<Integer, Integer>create()).get(device.maxLevel));
        }
        float level = levelType == DeviceManager.LevelType.Trim ? device.minLevel : device.startUpLevel;
        // Levels are matched by exact Float equality; a stored level that no preset gives makes
        // Collections.max throw, and runStep then cancels the job.
        return Collections.max(Multimaps.invertFrom(SeekBarUtils.trimLevelsByPreset(), HashMultimap.<Float, Integer>create()).get(level));
    }

    /**
     * Marks both the current entry and the job, stops the job's registration, and posts the
     * message with the current position; -1 tells the caller there is nothing to wait for.
     */
    public final long fail(JobState state, String message) {
        jobs.get(entryIndex).state = state;
        this.state = state;
        unregister();
        EventBus.getDefault().post(new OptionalMapCommand(this, entryIndex, entryStep, entryCount, message));
        return -1;
    }

    /**
     * At the last entry, entryIndex and entryStep are left unchanged so that the caller can still
     * read the final entry.
     */
    public final boolean moveToNextEntry() {
        if (entryIndex + 1 < jobs.size()) {
            entryIndex++;
            entryStep = 0;
            return true;
        }
        return false;
    }
}
