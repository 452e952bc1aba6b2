/*
 * Drives one relay through a fixed list of configuration entries, chosen by its relay mode, one
 * mesh request at a time. Each runStep call reacts to how the previous task ended and moves
 * entryIndex and entryStep forward. It then either sends the next request and returns its id,
 * recurses at once when a step has nothing to send, or finishes the job and returns -1. The
 * Prepare Database entry fills groupDevicesId and deviceId, which the later master-group and
 * master-device entries walk through. touchedRelays collects the devices being changed, and
 * onJobTaskEndedEvent removes a device once its last request completes, so the list posted at the
 * end holds the devices still unconfirmed.
 */
package app.control.job.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.eventbus.EventBus;

import app.core.DataModelManager;
import app.mesh.sync.DeviceListArgCommand;
import app.mesh.sync.DeviceListCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskEventMessage;
import app.mesh.sync.TaskQueue;
import app.mesh.task.MeshTask.TaskState;
import app.mesh.task.ModeTask;
import app.db.dao.DeviceStatusDao;
import app.db.dao.VersionDao;
import app.db.dao.GroupDeviceDao;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.SceneDao;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.GroupDevice;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.Household;

/**
 * runStep and onJobTaskEndedEvent share the public fields, and both of them touch relayByJobId
 * only while holding its lock.
 */
public class RelaySetupJob extends Job {

    /**
     * The Scheduler.
     */
    public MeshDevice scheduler;
    /**
     * The Relay.
     */
    public Device relay;
    /**
     * The Relay by job id.
     */
    public final Map<Long, Device> relayByJobId = new HashMap<>();
    /**
     * The List of Id.
     */
    public List<Long> groupDevicesId;
    /**
     * The List of Id.
     */
    public List<Long> deviceId;
    /**
     * The Touched relays.
     */
    public List<Device> touchedRelays = new ArrayList<>();
    /**
     * The Mesh index.
     */
    public int meshIndex;
    /**
     * The Job entries.
     */
    public List<TaskEntry> jobEntries;

    /**
     * Instantiates a new Relay setup job.
     *
     * @param relay     the relay
     * @param meshIndex the mesh index
     */
    public RelaySetupJob(Device relay, int meshIndex) {
        this.relay = relay;
        this.meshIndex = meshIndex;
        // This scheduler sends every request for the relay; only the master-device overrides in
        // the last Pulse entry use each master device's own scheduler.
        this.scheduler = MeshCache.getInstance().getOrCreateDevice(relay, meshIndex);
        this.groupDevicesId = new ArrayList<>();
        this.deviceId = new ArrayList<>();
        List<TaskEntry> entries = new ArrayList<>();

        // Normal mode gets three entries and Pulse mode adds two master-group entries after them;
        // any other mode leaves the list empty.
        switch (relay.relayMode) {
            case Normal:
                entries.add(new TaskEntry("Prepare Database"));
                entries.add(new TaskEntry("Pulse mode"));
                entries.add(new TaskEntry("Away scene"));
                break;
            case Pulse:
                entries.add(new TaskEntry("Prepare Database"));
                entries.add(new TaskEntry("Pulse mode"));
                entries.add(new TaskEntry("Away scene"));
                entries.add(new TaskEntry("Remove master group"));
                entries.add(new TaskEntry("Disable master function"));
                break;
        }
        this.jobEntries = entries;
    }

    @Override
    public List<TaskEntry> getEntries() {
        return jobEntries;
    }

    @Override
    public long runStep(TaskState prevState) {
        try {
            TaskEntry jobEntry = jobEntries.get(this.entryIndex);

            Household user = DataModelManager.INSTANCE.getCurrentAccountMember();
            // A missing current account member cancels the job just like a cancelled or superseded
            // task; any other prevState that is not handled here runs the current step without
            // advancing.
            if (user == null || prevState == TaskState.Cancelled || prevState == TaskState.Superseded) {
                return finishWithState(JobState.Cancelled, "Job task cancelled");
            } else if (prevState == TaskState.TimedOut) {
                return finishWithState(JobState.TimedOut, "Job task timeout");
            } else if (prevState == TaskState.Completed) {
                // Advance to the next step, or to the next entry once all steps are done
                boolean moved = false;
                // entryCount is set by the stage that ran last, so only stages 3 and 4, whose
                // count is a list size, ever take more than one step; for example, two master
                // memberships move the step from 0 to 1 before the entry changes.
                if (entryStep + 1 < entryCount) {
                    entryStep++;
                    moved = true;
                }
                if (!moved) {
                    if (advanceEntry()) {
                        // jobEntry still refers to the finished entry here, so it is marked before
                        // being replaced.
                        jobEntry.state = JobState.Completed;
                        // Re-obtain the new jobEntry
                        jobEntry = jobEntries.get(this.entryIndex);
                    } else {
                        // No more jobEntries, mark this job as Completed and post final event
                        jobEntry.state = JobState.Completed;
                        this.state = JobState.Completed;
                        this.unregister();
                        // The final event carries the devices still in touchedRelays, that is,
                        // those whose last request was not seen completing.
                        EventBus.getDefault().post(new DeviceListArgCommand(this, this.entryIndex, entryStep, this.entryCount, "Done", touchedRelays));
                        return -1L;
                    }
                }
            }

            // Skip any already-Completed entries
            while (jobEntry.state == JobState.Completed) {
                if (advanceEntry()) {
                    jobEntry = jobEntries.get(this.entryIndex);
                } else {
                    // If every remaining entry is already Completed, recursing with Completed
                    // hands over to the branch above, which finishes the job once no step or entry
                    // remains.
                    return runStep(TaskState.Completed);
                }
            }
            // Dispatch based on jobEntry.name
            int stage = -1;
            // Dispatch goes by the entry's display name, so renaming an entry in the constructor
            // needs the same change here; an unknown name leaves stage at -1 and cancels the job.
            switch (jobEntry.name) {
                case "Prepare Database":
                    stage = 0;
                    break;
                case "Pulse mode":
                    stage = 1;
                    break;
                case "Away scene":
                    stage = 2;
                    break;
                case "Remove master group":
                    stage = 3;
                    break;
                case "Disable master function":
                    stage = 4;
                    break;
                default:
                    break;
            }
            PlainCommand event;
            ModeTask modeTask;
            // A stage whose current step has nothing to send falls through to the next one
            switch (stage) {
                case 0: {
                    // With entryCount 1 the step stays 0. The database edits here are local and
                    // nothing is sent, so the step completes by recursion, and this call returns
                    // whatever the next entry returns.
                    this.entryCount = 1;
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        event = new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, jobEntry.name);
                        EventBus.getDefault().post(event);
                        if (!touchedRelays.contains(relay)) {
                            touchedRelays.add(relay);
                        }
                        // The relay gets pending task 32768 here; master devices get 1024 further
                        // down, and stage 4 tests for that value.
                        DeviceStatus.addPendingTasks(relay, 32768);
                        SceneDao sceneDao = Scene.getSceneDao();
                        Scene off = sceneDao.getUngroupedBySectorAndSlot(user.serverId, 0);
                        // The away scene is the user's ungrouped scene in slot 0. The relay's
                        // setting for it is enabled only in Normal mode and is marked
                        // settingFailed with a Sync action; the Away scene entry later re-reads
                        // and sends this same setting. A null scene or setting throws and ends in
                        // the generic cancel below.
                        SceneSetting sceneSetting = DataModelManager.INSTANCE.getSceneSettingDao().getBySceneIdAndDeviceIdOrNull(off.serverId, relay.serverId);
                        sceneSetting.enabled = (relay.relayMode == Device.RelayMode.Normal);
                        sceneSetting.settingFailed = true;
                        sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                        // Collect the relay's memberships in master groups
                        List<GroupDevice> masterGroupDevices = new ArrayList<>();
                        if (relay.relayMode == Device.RelayMode.Pulse) {
                            GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.getGroupDeviceDao();
                            List<GroupDevice> groupDevices = groupDeviceDao.getByDevice(relay.serverId);
                            for (GroupDevice groupDevice : groupDevices) {
                                VersionDao groupDao = DataModelManager.INSTANCE.getGroupDao();
                                Group group = groupDao.findById(groupDevice.groupId);
                                if (group != null && group.isMaster) {
                                    // Each master membership is flagged settingFailed and its id
                                    // is queued for the Remove master group entry, which skips
                                    // rows whose flag has since been cleared.
                                    groupDevice.settingFailed = true;
                                    groupDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
                                    groupDevicesId.add(groupDevice.serverId);
                                    masterGroupDevices.add(groupDevice);
                                }
                            }
                        }
                        if (relay.relayMode == Device.RelayMode.Pulse) {
                            for (GroupDevice groupDevice : masterGroupDevices) {
                                // A master group is followed to its master device only when the
                                // group has no non-master members left. That device is queued for
                                // the Disable master function entry with pending task 1024
                                // (0x400).
                                if (((GroupDeviceDaoImpl) DataModelManager.INSTANCE.getGroupDeviceDao()).countNonMasterDevices(groupDevice.groupId) != 0) {
                                    continue;
                                }
                                Device device = ((GroupDeviceDaoImpl) DataModelManager.INSTANCE.getGroupDeviceDao()).getMasterDevice(groupDevice.groupId);
                                if (device != null && !device.markDeleted && !device.isPending()) {
                                    deviceId.add(device.serverId);
                                    if (!touchedRelays.contains(device)) {
                                        touchedRelays.add(device);
                                    }
                                    DeviceStatus.addPendingTasks(device, 1024);
                                }
                            }
                        }
                        return runStep(TaskState.Completed);
                    }
                }
                case 1: {
                    this.entryCount = 1;
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        event = new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, jobEntry.name);
                        EventBus.getDefault().post(event);
                        // ModeTask carries the relay's current mode, so in Normal mode this entry
                        // sends Normal even though it is named Pulse mode.
                        modeTask = new ModeTask(scheduler, relay, relay.relayMode, scheduler.ownerId);
                        scheduler.enqueueTask(modeTask, TaskQueue.Priority.High);
                        return modeTask.taskId;
                    }

                }
                case 2: {
                    this.entryCount = 1;
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        SceneDao sceneDao = Scene.getSceneDao();
                        Scene off = sceneDao.getUngroupedBySectorAndSlot(user.serverId, 0);
                        SceneSetting sceneSetting = DataModelManager.INSTANCE.getSceneSettingDao().getBySceneIdAndDeviceIdOrNull(off.serverId, relay.serverId);
                        event = new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, jobEntry.name);
                        EventBus.getDefault().post(event);
                        long requestMeshId = scheduler.sendDeviceSetting(relay, sceneSetting, false);
                        // Only in Normal mode is this the relay's last request, so only then is
                        // its id mapped to the relay; a completed task then removes the relay from
                        // touchedRelays.
                        if (relay.relayMode == Device.RelayMode.Normal) {
                            synchronized (relayByJobId) {
                                relayByJobId.put(requestMeshId, relay);
                            }
                        }
                        return requestMeshId;
                    }
                }
                case 3: {
                    // One step per master group membership collected while preparing
                    int size = groupDevicesId.size();
                    // entryCount becomes the number of master memberships, so three ids give steps
                    // 0, 1 and 2. With none, the relay has nothing left to confirm and is dropped
                    // from touchedRelays.
                    this.entryCount = size;
                    if (size == 0) {
                        touchedRelays.remove(relay);
                        return runStep(TaskState.Completed);
                    }
                    if (this.entryStep < size) {
                        jobEntry.state = JobState.Processing;
                        event = new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, jobEntry.name);
                        EventBus.getDefault().post(event);
                        GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.getGroupDeviceDao();
                        GroupDevice groupDevice = groupDeviceDao.getById(groupDevicesId.get(this.entryStep));
                        // A row that was deleted or is no longer flagged is skipped without
                        // sending anything. If it is the last step, the relay is dropped, because
                        // no final request will confirm it.
                        if (groupDevice == null || !groupDevice.settingFailed) {
                            if (this.entryStep == this.entryCount - 1 && relay.relayMode == Device.RelayMode.Pulse) {
                                touchedRelays.remove(relay);
                            }
                            return runStep(TaskState.Completed);
                        }
                        VersionDao groupDao = DataModelManager.INSTANCE.getGroupDao();
                        Group group = groupDao.findById(groupDevice.groupId);
                        long requestMeshId = scheduler.sendSelection(relay, group, groupDevice.slot, false);
                        // Only the last step's request is mapped to the relay, so the relay leaves
                        // touchedRelays when that one completes.
                        if (this.entryStep == this.entryCount - 1 && relay.relayMode == Device.RelayMode.Pulse) {
                            synchronized (relayByJobId) {
                                relayByJobId.put(requestMeshId, relay);
                            }
                        }
                        return requestMeshId;
                    }
                }
                case 4: {
                    // One step per master device collected while preparing
                    int size = deviceId.size();
                    this.entryCount = size;
                    // With no master devices the entry completes at once; as the last Pulse entry,
                    // this ends the job.
                    if (size == 0) {
                        return runStep(TaskState.Completed);
                    }
                    if (this.entryStep >= size) {
                        return finishWithState(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                    }
                    jobEntry.state = JobState.Processing;
                    event = new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, jobEntry.name);
                    EventBus.getDefault().post(event);
                    Device device = DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(deviceId.get(this.entryStep));
                    // Devices that are gone, deleted or pending since preparation are skipped and
                    // dropped from the list.
                    if (device == null || device.markDeleted || device.isPending()) {
                        if (device != null) {
                            touchedRelays.remove(device);
                        }
                        return runStep(TaskState.Completed);
                    }
                    DeviceStatusDao deviceStatusDao = DataModelManager.INSTANCE.devicePendingTaskDao();
                    DeviceStatus deviceStatus = deviceStatusDao.getPendingTaskByDeviceId(device.serverId);
                    // Only devices still flagged with the pending task 0x400 are sent
                    if (deviceStatus == null || (0x400 | deviceStatus.pendingTasks) != deviceStatus.pendingTasks) {
                        touchedRelays.remove(device);
                        return runStep(TaskState.Completed);
                    }
                    MeshDevice deviceScheduler = MeshCache.getInstance().getOrCreateDevice(device, this.meshIndex);
                    GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.getGroupDeviceDao();
                    // The override targets the mesh id of the device's master group. Every request
                    // here is mapped, so a completed override drops that device from
                    // touchedRelays.
                    long requestMeshId = deviceScheduler.sendOverrideCommand(device, groupDeviceDao.getMasterGroup(device.serverId).meshId, false);
                    synchronized (relayByJobId) {
                        relayByJobId.put(requestMeshId, device);
                        return requestMeshId;
                    }
                }
                default: {
                    return finishWithState(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                }
            }
        } catch (Exception e) {
            // Any exception thrown in a step, including a failed lookup, is printed and turns into
            // a Cancelled finish with a generic message.
            e.printStackTrace();
        }
        return finishWithState(JobState.Cancelled, "Job unknown error");
    }

    /**
     * Ends the job in the given state. It marks both the current entry and the job, calls
     * unregister, posts the message with touchedRelays, and returns the same -1 used for normal
     * completion.
     */
    public final long finishWithState(JobState jobState, String msg) {
        jobEntries.get(this.entryIndex).state = jobState;
        this.state = jobState;
        this.unregister();
        DeviceListCommand event = new DeviceListCommand(this, this.entryIndex, this.entryStep, this.entryCount, msg, touchedRelays);
        EventBus.getDefault().post(event);
        return -1L;
    }

    /**
     * Advance this.entryIndex to the next jobEntry and reset this.entryStep.
     * Return true if we advanced into a new jobEntry; false if no more jobEntries remain.
     */
    public final boolean advanceEntry() {
        // entryCount is not reset here; the next stage sets it before it is read again.
        if (this.entryIndex + 1 < jobEntries.size()) {
            this.entryIndex++;
            this.entryStep = 0;
            return true;
        }
        return false;
    }

    @Override
    public void onJobTaskEndedEvent(TaskEventMessage event) {
        // Only tasks listed in this job's activeIds are considered. A mapped device leaves
        // touchedRelays only when its task completed, so devices with failed tasks stay in the
        // list that finishWithState reports. The base handler runs afterwards in every case.
        synchronized (this.activeIds) {
            if (activeIds.contains(event.task.taskId)) {
                synchronized (relayByJobId) {
                    Device relay = relayByJobId.get(event.task.taskId);
                    if (relay != null && event.task.state == TaskState.Completed) {
                        touchedRelays.remove(relay);
                    }
                }
            }
        }
        super.onJobTaskEndedEvent(event);
    }
}
