/*
 * Sets up one device as a sequence of named entries, each started by runStep and advanced when its
 * mesh task ends. The constructor chooses the entries from the device type and the pairing need.
 * "Prepare Database" writes local records and default settings with no mesh task, and later
 * entries send association, location, the away-scene setting and button commands through the
 * controller from MeshCache. Each started step returns its task id, so the inherited event handler
 * calls runStep again with that task's final state, and a cancel, timeout, missing account or
 * exception ends the job through fail. Progress goes out as PlainCommand events, success as
 * MapParamCommand and failure as OptionalMapCommand.
 */
package app.control.job.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.control.HeatingMode;
import app.core.DataModelManager;
import com.sgas.leddimapp.R;
import app.db.dao.SceneDao;
import app.db.dao.EntityDao3;
import app.db.entity.Household;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskQueue;
import app.mesh.task.MeshTask;
import app.mesh.task.PairUnassociatedTask;
import app.mesh.task.SendLocationTask;
import app.mesh.util.MeshStringUtils;

import app.eventbus.EventBus;

public class DeviceSetupJob extends Job {
    /**
     * Reloaded by refreshDevice after association and before the away scene, so later steps use
     * the stored record.
     */
    public Device device;
    public int pairingFlags;
    /**
     * Obtained from MeshCache for the device and flags, and fetched again after association using
     * the reloaded device.
     */
    public MeshDevice controller;
    public Context context;
    /**
     * Entry order here is the run order, since runStep walks this list by entryIndex.
     */
    public List<Job.TaskEntry> entries = new ArrayList<Job.TaskEntry>();
    public boolean needsPairing;

    public DeviceSetupJob(Context context, int pairingFlags, Device device) {
        super();
        this.context = context;
        this.pairingFlags = pairingFlags;
        this.device = device;
        // A device that is not enabled goes through pairing: it gets a new mesh id, plus
        // association if it is a mesh device (any type but Gen1).
        this.needsPairing = device.enabled != true;
        this.controller = MeshCache.getInstance().getOrCreateDevice(device, pairingFlags);
        entries.add(new Job.TaskEntry("Prepare Database"));
        // Association is queued only when pairing is needed as well.
        if (device.needsMeshAssociation() && needsPairing) {
            MeshStringUtils.addNewItem("association", entries);
        }
        MeshStringUtils.addNewItem("Set location", entries);

        Device.DeviceType deviceType = device.deviceType;
        // This is the same type test as step 1 of initDeviceDefaults, so an away setting is sent
        // only for devices that received a default one; change the two together.
        if (deviceType != Device.DeviceType.SmartSwitch && deviceType != Device.DeviceType.SmartSwitchV2 && !Device.isThermostatType(deviceType)) {
            MeshStringUtils.addNewItem("Set away scene", entries);
        }
        if (this.device.isSceneSwitchDevice() && !this.device.deviceType.isGen3()) {
            // Button sleep is turned off before the buttons are cleared and turned back on after.
            MeshStringUtils.addNewItem("Disable button sleep", entries);
            MeshStringUtils.addNewItem("Clear button", entries);
            MeshStringUtils.addNewItem("Enable button sleep", entries);
        }
    }

    /**
     * Writes default local records for a device and marks each for Sync, sending nothing over the
     * mesh. "Prepare Database" calls it after the device has its mesh id and pending tasks.
     */
    public static void initDeviceDefaults(Context context, Device d) {
        long sectorId = d.sectorId;

        // ============================
        // 1) Create default Away scene / setting
        // ============================
        Device.DeviceType deviceType = d.deviceType;
        if (deviceType != Device.DeviceType.SmartSwitch && deviceType != Device.DeviceType.SmartSwitchV2 && !Device.isThermostatType(deviceType)) {
            SceneDao sceneDao = Scene.getSceneDao();
            // Reuses the ungrouped scene in slot 0 of the device's sector if there is one; only a
            // newly created scene gets a name and sceneNumber -1, while any found scene is still
            // re-enabled.
            Scene scene = sceneDao.getUngroupedBySectorAndSlot(sectorId, 0);
            if (scene == null) {
                scene = Scene.create(0, sectorId);
                scene.name = context.getString(R.string.away_scene_name);
                scene.sceneNumber = -1;
            }
            scene.enabled = true;
            scene.setSyncAction(SyncableEntity.SyncAction.Sync);

            // Default Target Threshold -> min
            long deviceId = d.serverId;
            long sceneId = scene.serverId;
            SceneSetting setting = SceneSetting.createForDevice(deviceId);
            setting.sceneId = sceneId;
            setting.sceneNumber = -1;
            setting.targetThreshold = HeatingMode.Min;
            setting.settingFailed = true;
            setting.setSyncAction(SyncableEntity.SyncAction.Sync);
        }
        // ============================
        // 2) Button Config (one per button)
        // ============================
        if (d.isSceneSwitchDevice()) {
            // One ButtonConfig per value of getLevelStepCount, indexed from 0; a count of 0
            // creates none.
            int buttonCount = d.getLevelStepCount();
            for (int i = 0; i < buttonCount; i++) {
                ButtonConfig config = new ButtonConfig();
                config.deviceId = d.serverId;
                config.buttonIndex = i;
                config.type = ButtonConfig.ButtonType.Unused;
                config.setSyncAction(SyncableEntity.SyncAction.Sync);
            }
        }
        // ============================
        // 3) Alt Thermostat Settings
        // ============================
        if (Device.isThermostatType(deviceType)) {
            ThermostatSettings t = new ThermostatSettings();
            t.deviceId = d.serverId;
            t.displayAlwaysOn = true;
            t.setSyncAction(SyncableEntity.SyncAction.Sync);
        }
        // ============================
        // 4) Default Master Grouping
        // ============================
        if (Device.isSmartPushType(deviceType)) {
            Group master = Group.createMaster(sectorId);
            master.setSyncAction(SyncableEntity.SyncAction.Sync);
            // Links the device to the new master group by their server ids.
            GroupDevice.create(d.serverId, master.serverId).persist();
        }
    }

    @Override
    public List<Job.TaskEntry> getEntries() {
        return entries;
    }

    @Override
    public long runStep(MeshTask.TaskState taskState) {
        try {
            Job.TaskEntry entry = entries.get(entryIndex);
            String stepName;
            Household account = DataModelManager.INSTANCE.getCurrentAccountMember();

            // A missing account aborts the job, because later steps read its ids.
            if (account == null || taskState == MeshTask.TaskState.Cancelled || taskState == MeshTask.TaskState.Superseded) {
                return fail(JobState.Cancelled, "Job task cancelled");
            } else if (taskState == MeshTask.TaskState.TimedOut) {
                return fail(JobState.TimedOut, "Job task timeout");
            } else if (taskState == MeshTask.TaskState.Completed) {
                // Association can change the stored device, so it is reloaded and the controller
                // fetched again before any later step runs.
                if (entry.name.equals("association")) {
                    refreshDevice();
                    controller = MeshCache.getInstance().getOrCreateDevice(device, pairingFlags);
                }

                // Multi-step entries advance entryStep until it reaches entryCount, while
                // single-step ones set entryCount to 1, so one Completed moves to the next entry.
                // For example, "Clear button" with 3 buttons sends steps 0, 1 and 2, and moves on
                // after the third Completed.
                boolean issueNextStep = entryStep + 1 < entryCount;
                if (issueNextStep) {
                    entryStep++;
                }
                if (!issueNextStep) {
                    boolean hasNextStep = moveToNextEntry();
                    if (!hasNextStep) {
                        // The final entry is marked Completed on this path, and the event reports
                        // Done.
                        entry.state = JobState.Completed;
                        state = JobState.Completed;
                        unregister();
                        EventBus.getDefault().post(new MapParamCommand(this, entryIndex, entryStep, entryCount, "Done"));
                        return -1;
                    } else {
                        entry.state = JobState.Completed;
                        entry = entries.get(entryIndex);
                    }
                }
            }

            // Skips entries already Completed, as a reset leaves them; when none remain,
            // re-entering with Completed leads to the Done path.
            while (entry.state == JobState.Completed) {
                boolean hasNextStep = moveToNextEntry();
                if (!hasNextStep) {
                    return runStep(MeshTask.TaskState.Completed);
                }
                entry = entries.get(entryIndex);
            }

            stepName = entry.name;

            switch (stepName) {
                case "Prepare Database":
                    // No mesh task is started here, so the recursive runStep(Completed) moves
                    // straight on; with entryCount still 0, 0 + 1 < 0 is false and the next entry
                    // starts within the same call.
                    if (entryStep == 0) {
                        if (needsPairing) {
                            // A new mesh id is derived from the account's server id only when
                            // pairing; otherwise the device keeps its current one.
                            device.meshId = Device.generateMeshId(account.serverId);
                            controller.updateRegistration(device.meshId, pairingFlags);
                        }
                        SendLocationTask.assignDevice(device, Device.DeviceStatus.Paired);
                        controller.updateFromDevice(device);
                        // 65538 is 0x10000 | 2, the association and pairing bits that
                        // DeviceTaskList.computeFlags gives mesh devices. Gen1 devices get the
                        // pairing bit 2 alone.
                        int flags = device.needsMeshAssociation() && needsPairing ? 65538 : 2;  // base setting
                        DeviceStatus.addPendingTasks(device, flags);
                        initDeviceDefaults(context, device);

                        return runStep(MeshTask.TaskState.Completed);
                    }
                    break;

                case "association":
                    // entryCount is set for each entry as it starts, and the Completed branch
                    // reads it to decide whether this entry has more steps.
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, ""));
                        // The pairing task is queued at High priority and its id is returned, so
                        // the job waits for that task's end event.
                        MeshTask pair = new PairUnassociatedTask(controller, device, account.uuid);
                        controller.enqueueTask(pair, TaskQueue.Priority.High);
                        return pair.taskId;
                    }
                    break;

                case "Set location":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, ""));
                        // The returned value becomes the task id that the job waits on.
                        return controller.sendLocationWithRetry(device, 0, account.householdId, false);
                    }
                    break;

                case "Set away scene": {
                    entryCount = 1;
                    if (entryStep == 0) {
                        refreshDevice();
                        entry.state = JobState.Processing;
                        SceneDao sceneDao = Scene.getSceneDao();
                        Scene scene = sceneDao.getUngroupedBySectorAndSlot(account.serverId, 0);
                        if (scene == null) {
                            scene = Scene.create(0, account.serverId);
                            scene.name = context.getString(R.string.away_scene_name);
                            scene.sceneNumber = -1;
                        }
                        // The scene is enabled and marked for Sync again before its setting for
                        // this device is read and sent.
                        scene.enabled = true;
                        scene.setSyncAction(SyncableEntity.SyncAction.Sync);
                        EntityDao3 settingDao = DataModelManager.INSTANCE.getSceneSettingDao();
                        SceneSetting setting = settingDao.getBySceneIdAndDeviceIdOrNull(scene.serverId, device.serverId);
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, ""));
                        return controller.sendDeviceSetting(device, setting, false);
                    }
                    break;
                }

                case "Clear button": {
                    // Sends one command per button, indexed by entryStep; a device with a level
                    // step count of 0 skips the send and falls through to fail.
                    entryCount = device.getLevelStepCount();
                    if (entryStep < entryCount) {
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, stepName));
                        return controller.sendTimerCommand(entryStep, false);
                    }
                    break;
                }

                case "Disable button sleep": {
                    entryCount = 1;
                    if (entryStep == 0) {
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, stepName));
                        return controller.sendLedState(false);
                    }
                    break;
                }
                case "Enable button sleep": {
                    entryCount = 1;
                    if (entryStep == 0) {
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, stepName));
                        return controller.sendLedState(true);
                    }
                    break;
                }
                default:
                    break;
            }

            // Reached for an unknown entry name or when entryStep is past the entry's last step.
            return fail(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
        } catch (Exception e) {
            e.printStackTrace();
            return fail(JobState.Cancelled, "Job unknown error");
        }
    }

    /**
     * Marks the current entry and the job with the given state, stops event delivery and posts the
     * message; returns -1 so that no task id is awaited.
     */
    public final long fail(JobState state, String message) {
        entries.get(entryIndex).state = state;
        this.state = state;
        unregister();
        EventBus.getDefault().post(new OptionalMapCommand(this, entryIndex, entryStep, entryCount, message));
        return -1;
    }

    public final boolean moveToNextEntry() {
        if (entryIndex + 1 < entries.size()) {
            entryIndex++;
            entryStep = 0;
            return true;
        }
        return false;
    }

    /**
     * Reloads the device within the current account, looking up Gen1 devices by broadcast name and
     * all others by mesh id.
     */
    public final void refreshDevice() {
        DataModelManager model = DataModelManager.INSTANCE;
        Household account = model.getCurrentAccountMember();
        if (device.deviceType.isGen1()) {
            device = model.getDeviceDao().findBySectorIdAndBroadcastName(account.serverId, device.broadcastName);
        } else {
            device = model.getDeviceDao().findByMeshIdAndSectorId(account.serverId, device.meshId);
        }
    }
}
