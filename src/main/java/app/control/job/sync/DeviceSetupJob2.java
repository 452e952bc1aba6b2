/*
 * Runs a device through an ordered list of named setup entries, issuing one mesh or gateway
 * request at a time and resuming when that request ends. The constructor builds the entry list
 * from the device's status and type. runStep is re-entered with the exit state of the previous
 * request: it advances entryStep within an entry or entryIndex across entries, then dispatches on
 * the entry name to start the next request, returning its id or -1. The first entry disables the
 * device's enabled settings and records their ids so later entries can re-send them, while gateway
 * uploads resume through the event-bus handlers.
 */
package app.control.job.sync;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.NorreLinDaoImpl;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.CircadianDaoImpl;
import app.db.dao.CircadianModeSettingDaoImpl;
import app.db.dao.AuxiliaryDao;
import app.db.dao.CircadianSettingDaoImpl;
import app.db.dao.SceneDaoImpl;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.TimerDaoImpl;
import app.db.dao.TimerSettingDaoImpl;
import app.db.entity.SectorSchedule;
import app.db.entity.NorreLinSetting;
import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.DeviceStatus;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.db.entity.TimerSetting;
import app.db.entity.TimestampedEntity;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.task.MeshTask.TaskState;
import app.net.response.CircadianUploadedEvent;
import app.net.response.ExceptionEvent;
import app.net.response.FailureEvent2;
import app.net.response.SyncEvent;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceSetupJob2 extends Job {
    public Device.DeviceType deviceType;
    public MeshDevice controller;
    public List<TaskEntry> steps;
    public Device device;
    /**
     * Server ids of the scene settings that "Prepare Database" found enabled and switched off;
     * "Set scenes" walks this list by entryStep.
     */
    public List<Long> sceneIds = new ArrayList<>();
    public List<Long> timerIds = new ArrayList<>();
    /**
     * Holds at most one id, because only the single circadian setting returned for the device is
     * checked.
     */
    public List<Long> circadianIds = new ArrayList<>();
    /**
     * Filled afresh at the start of "Set astro clock" with the norreLinId of each astro setting on
     * the device, not with the settings' own ids.
     */
    public List<Long> norreLinIds = new ArrayList<>();

    public DeviceSetupJob2(Device device, Device.DeviceType deviceType, int id) {
        ArrayList<TaskEntry> entries;
        this.device = device;
        this.deviceType = deviceType;
        this.controller = MeshCache.getInstance().getOrCreateDevice(device, id);
        entries = new ArrayList<>();
        entries.add(new TaskEntry("Prepare Database"));
        // A Pending device gets only "Prepare Database". A DIN 1000 type device gets six entries
        // and any other device gets two, with "Set device mode" last in both lists.
        if(device.status != Device.DeviceStatus.Pending) {
            if(device.isDin1000Type()){
                entries.add(new TaskEntry("Set scenes"));
                entries.add(new TaskEntry("Set timers"));
                entries.add(new TaskEntry("Set astro clock"));
                entries.add(new TaskEntry("Set circadian"));
                entries.add(new TaskEntry("Set device mode"));
            } else {
                entries.add(new TaskEntry("Set device mode"));
            }
        }
        this.steps = entries;
    }

    @Override
    public List<TaskEntry> getEntries() {
        return this.steps;
    }

    @Override
    public long runStep(TaskState exitState) {
        try {
            TaskEntry jobEntry = this.steps.get(entryIndex);
            //Cancel job if no active user
            TimestampedEntity cur_user = DataModelManager.INSTANCE.getCurrentAccountMember();
            // Prepare Database also reads cur_user.serverId, so the null check must come before
            // any entry runs.
            if (cur_user == null || exitState == TaskState.Cancelled || exitState == TaskState.Superseded)
                return stopWithStatus(JobState.Cancelled, "Job task cancelled");
            if (exitState == TaskState.TimedOut) return stopWithStatus(JobState.TimedOut, "Job task timeout");
            // Example: "Set scenes" with three ids completes step 0 and entryStep becomes 1; once
            // step 2 completes, 3 is not below 3, so the job moves to the next entry at step 0.
            // Any other exit state leaves both indices unchanged, so the current sub-step is
            // issued again.
            if(exitState == TaskState.Completed) {
                // advance within the current entry, otherwise move on to the next entry
                if (this.entryStep + 1 < this.entryCount) { this.entryStep += 1; } else {
                    // When no entry is left, the job finishes here, posts a "Done" progress event
                    // and returns -1 because no request is pending.
                    if(!moveToNextStep()) {
                        jobEntry.state = JobState.Completed;
                        this.state = JobState.Completed;
                        unregister();
                        EventBus.getDefault().post(new MapParamCommand(this, entryIndex, entryStep, entryCount, "Done"));
                        return -1;
                    }
                    jobEntry.state = JobState.Completed;
                    jobEntry = this.steps.get(entryIndex);
                }
            }

            // Entries already marked Completed are skipped; if skipping runs off the end,
            // recursing with Completed reaches the finish path above.
            while (jobEntry.state == JobState.Completed) {
                 if(!moveToNextStep()) return this.runStep(TaskState.Completed);
                 jobEntry = this.steps.get(entryIndex);
            }

            String name = jobEntry.name;
            int count=0;
            // Case labels must match the names given in the constructor exactly, since an unknown
            // name cancels the job.
            switch (name){
                case "Prepare Database":
                    this.entryCount = 1;
                    // This entry has a single sub-step, so any entryStep other than 0 means the
                    // indices are out of step with the entry list.
                    if(this.entryStep != 0) return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                    jobEntry.state = JobState.Processing;
                    EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, jobEntry.name));
                    this.device.deviceType = this.deviceType;
                    this.device.setSyncAction(SyncableEntity.SyncAction.Sync);
                    // Pending-task flags are combined with OR and cleared in one call. For
                    // example, a device that is neither a relay output nor a DIN or push type has
                    // 4096 | 4 = 4100 cleared.
                    DeviceStatus.addPendingTasks(this.device, 2048);
                    int pendingTasks = 0;
                    if(!Device.isRelayOutput(this.deviceType, this.device.relayMode))
                        pendingTasks |= 4096;
                    if(!Device.isDinOrPushType(this.deviceType))
                        pendingTasks |= 4;
                    DeviceStatus.clearPendingTasks(this.device, pendingTasks);
                    if(this.device.isDin1000Type()) {
                        // disable every setting on the device and remember which ones must be re-sent
                        TimestampedEntity global_scene = ((SceneDaoImpl) Scene.getSceneDao()).getUngroupedBySectorAndSlot(cur_user.serverId, 0);
                        for(SceneSetting sceneSetting: ((SceneSettingDaoImpl) DataModelManager.INSTANCE.getSceneSettingDao()).getByDeviceId(this.device.serverId)) {
                            if(sceneSetting.sceneId != null && sceneSetting.sceneId != global_scene.serverId) {
                                // Only settings that were enabled are disabled, flagged
                                // settingFailed and recorded, so a later entry re-sends exactly
                                // these and skips any that a sync has since cleared.
                                if(sceneSetting.enabled) {
                                    sceneSetting.enabled = false;
                                    sceneSetting.settingFailed = true;
                                    sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                                    sceneIds.add(sceneSetting.serverId);
                                }
                            }
                        }
                        for(TimerSetting timerSetting: ((TimerSettingDaoImpl) DataModelManager.INSTANCE.getTimerSettingDao()).findByDeviceId(this.device.serverId)) {
                            if(timerSetting.enabled) {
                                timerSetting.enabled = false;
                                timerSetting.settingFailed = true;
                                // Timer settings are persisted directly here, whereas scene and
                                // circadian settings are only marked for Sync.
                                timerSetting.persist();
                                timerIds.add(timerSetting.serverId);
                            }
                        }
                        DeviceSetting circSetting = ((CircadianSettingDaoImpl) DataModelManager.INSTANCE.getCircadianSettingDao()).getByDeviceId(this.device.serverId);
                        if (circSetting != null) {
                            if (circSetting.enabled) {
                                circSetting.enabled = false;
                                circSetting.settingFailed = true;
                                circSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                                circadianIds.add(circSetting.serverId);
                            }
                        }
                        // Astro settings are disabled but not recorded, because "Set astro clock"
                        // re-reads every setting for the device. Flag 128 is added only if at
                        // least one was enabled, and a final successful upload clears it.
                        boolean astroChanged = false;
                        for(NorreLinSetting norreLinSetting: ((NorreLinSettingDaoImpl) DataModelManager.INSTANCE.getNorreLinSettingDao()).findByDeviceId(this.device.serverId)){
                            if(norreLinSetting.enabled) {
                                norreLinSetting.enabled = false;
                                norreLinSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                                astroChanged = true;
                            }
                        }
                        if(astroChanged) {
                            DeviceStatus.addPendingTasks(this.device, 128);
                        }
                    }
                    // No mesh request is pending after the gateway upload is requested, so the job
                    // recurses with Completed to advance at once.
                    AppState.gatewayNetworkManager.requestUpload();
                    return runStep(TaskState.Completed);
                case "Set device mode":
                    this.entryCount = 1;
                    if(this.entryStep != 0) return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                    jobEntry.state = JobState.Processing;
                    EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, jobEntry.name));
                    // The id returned for the mesh request is the step's result, and the job
                    // resumes when that request ends.
                    return controller.sendDeviceTypeUpdate(this.device, this.device.deviceType);
                case "Set scenes":
                    // entryCount is recomputed from the list on every call; an empty list skips
                    // the entry by recursing with Completed.
                    count = this.sceneIds.size();
                    this.entryCount = count;
                    if(count == 0) return runStep(TaskState.Completed);
                    if(this.entryStep < count){
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, jobEntry.name));
                        EntityDao3 settingDao = DataModelManager.INSTANCE.getSceneSettingDao();
                        // The id at position entryStep selects the setting; a setting no longer
                        // flagged as failed is skipped by recursing with Completed, which advances
                        // to the next id.
                        SceneSetting sceneSetting = ((SceneSettingDaoImpl)settingDao).getById(this.sceneIds.get(this.entryStep));
                        if(!sceneSetting.settingFailed) return runStep(TaskState.Completed);
                        return controller.sendDeviceRequest(((SceneDaoImpl)DataModelManager.INSTANCE.getSceneDao()).getById(sceneSetting.sceneId), sceneSetting, this.device.supportsTunableWhite());
                    }
                    return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                case "Set timers":
                    count = this.timerIds.size();
                    this.entryCount = count;
                    if(count == 0) return runStep(TaskState.Completed);
                    if(this.entryStep < count){
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, jobEntry.name));
                        // Works like the scene case: one timer setting per sub-step, skipped when
                        // it is no longer flagged as failed.
                        TimerSetting timerSetting = ((TimerSettingDaoImpl)DataModelManager.INSTANCE.getTimerSettingDao()).findById(this.timerIds.get(this.entryStep));
                        if(!timerSetting.settingFailed) return runStep(TaskState.Completed);
                        return controller.sendConfig(this.device, ((TimerDaoImpl)DataModelManager.INSTANCE.getTimerDao()).getTimerById(timerSetting.timerId), timerSetting);
                    }
                    return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                case "Set circadian":
                    // A recorded circadian setting gives two sub-steps: step 0 sends the settings
                    // bundle to the device over the mesh, and step 1 uploads the profile with all
                    // its device and mode settings to the gateway.
                    count = this.circadianIds.size()==0 ? 0 : 2;
                    this.entryCount = count;
                    if(count == 0) return runStep(TaskState.Completed);
                    if(this.entryStep < count){
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, jobEntry.name));
                        switch (this.entryStep) {
                            case 0:
                                AuxiliaryDao settingDaoAlt = DataModelManager.INSTANCE.getCircadianSettingDao();
                                DeviceSetting deviceSetting = ((CircadianSettingDaoImpl)settingDaoAlt).getById(this.circadianIds.get(0));
                                // A setting that is no longer flagged as failed skips the mesh
                                // send but still reaches step 1 and the upload.
                                if(!deviceSetting.settingFailed) return runStep(TaskState.Completed);
                                CircadianProfile circadianProfile = ((CircadianDaoImpl) DataModelManager.INSTANCE.getCircadianDao()).getById(deviceSetting.parentId);
                                return controller.sendSettingsBundle(this.device, circadianProfile, deviceSetting);
                            case 1:
                                AuxiliaryDao circSettingDao = DataModelManager.INSTANCE.getCircadianSettingDao();
                                DeviceSetting deviceSettingAlt = ((CircadianSettingDaoImpl)circSettingDao).getById(this.circadianIds.get(0));
                                CircadianProfile cirScene = ((CircadianDaoImpl) DataModelManager.INSTANCE.getCircadianDao()).getById(deviceSettingAlt.parentId);
                                List<DeviceSetting> circSettings = ((CircadianSettingDaoImpl) DataModelManager.INSTANCE.getCircadianSettingDao()).getByCircadianId(cirScene.serverId);
                                List<CircadianModeSetting> modeSettings = ((CircadianModeSettingDaoImpl) DataModelManager.INSTANCE.getCircadianModeSettingDao()).getByCircadianId(cirScene.serverId);
                                // The upload answers through CircadianUploadedEvent or ExceptionEvent, and
                                // their handlers resume the job.
                                AppState.gatewayNetworkManager.uploadCircadian(cirScene, circSettings, modeSettings);
                                return -1;
                            default:
                                return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                        }
                    }
                    return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                case "Set astro clock":
                    // The list is rebuilt and entryCount set only at step 0, so later sub-steps of
                    // this entry index the same list and reuse the stored count.
                    if (this.entryStep == 0) {
                        this.norreLinIds.clear();
                        for(NorreLinSetting norreLinSetting: ((NorreLinSettingDaoImpl) DataModelManager.INSTANCE.getNorreLinSettingDao()).findByDeviceId(this.device.serverId)) {
                            this.norreLinIds.add(norreLinSetting.norreLinId);
                        }
                        count = this.norreLinIds.size();
                        this.entryCount = count;
                        if (count == 0) return runStep(TaskState.Completed);
                    }
                    // This guard catches a resumed call whose entryStep has passed the count kept
                    // from step 0.
                    if (this.entryStep >= this.entryCount) return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                    jobEntry.state = JobState.Processing;
                    EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, jobEntry.name));
                    // Each sub-step uploads one astro schedule together with every setting that
                    // refers to it, not only this device's.
                    SectorSchedule norreLin = ((NorreLinDaoImpl) DataModelManager.INSTANCE.getNorreLinDao()).getById(this.norreLinIds.get(this.entryStep));
                    List<NorreLinSetting> norreLinSettings = ((NorreLinSettingDaoImpl) DataModelManager.INSTANCE.getNorreLinSettingDao()).findByNorreLinId(norreLin.serverId);
                    // Progress resumes from onNorreLinUploadSuccess or onNorreLinUploadFailed.
                    AppState.gatewayNetworkManager.uploadNorreLin(norreLin, norreLinSettings);
                    // Returns -1 because the gateway upload is not a mesh request, so only the
                    // event handlers can move the job on.
                    return -1;
                default:
                    return stopWithStatus(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
            }
        }
        catch (Exception e) {
            // Each switch branch returns on its own, so the cancel below is reached only after an
            // exception.
            e.printStackTrace();
        }
        return stopWithStatus(JobState.Cancelled, "Job unknown error");
    }

    /**
     * Steps into the next entry and resets its sub-step; at the last entry it returns false and
     * leaves both indices unchanged.
     */
    public final boolean moveToNextStep(){
        if(this.entryIndex+1 < this.steps.size()) {
            this.entryIndex = this.entryIndex+1;
            this.entryStep = 0;
            return true;
        }
        return false;
    }

    /**
     * Marks the current entry and the job with the given status and unregisters from the event
     * bus, so the upload handlers no longer respond. It returns -1 so that callers can return its
     * result directly.
     */
    public final long stopWithStatus(JobState status, String reason){
        this.steps.get(this.entryIndex).state = status;
        this.state = status;
        this.unregister();
        EventBus.getDefault().post(new OptionalMapCommand(this, entryIndex, entryStep, entryCount, reason));
        return -1;
    }

    /**
     * Events arrive on a background thread, but runStep is posted to the MeshCache handler so
     * steps run on that handler's thread. The event is acted on only while the current entry is
     * "Set astro clock".
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNorreLinUploadSuccess(SyncEvent event) {
        if (this.steps != null && this.steps.get(this.entryIndex) != null) {
            if (this.steps.get(this.entryIndex).name.equals("Set astro clock")) {
                // The pending flag is cleared only after the last schedule's upload. For example,
                // with 2 schedules, entryStep 1 >= 2 - 1 clears it.
                if (this.entryStep >= (this.entryCount - 1)) {
                    DeviceStatus.clearPendingTasks(this.device, 128);
                }
                MeshCache.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activeIds.add(runStep(TaskState.Completed));
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNorreLinUploadFailed(FailureEvent2 event) {
        if (this.steps != null && this.steps.get(this.entryIndex) != null) {
            if (this.steps.get(this.entryIndex).name.equals("Set astro clock")) {
                MeshCache.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activeIds.add(runStep(TaskState.Completed));
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUploadCircadianSuccess(CircadianUploadedEvent event) {
        if (this.steps != null && this.steps.get(this.entryIndex) != null) {
            if (this.steps.get(this.entryIndex).name.equals("Set circadian")) {
                MeshCache.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activeIds.add(runStep(TaskState.Completed));
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUploadCircadianFailed(ExceptionEvent event) {
        if (this.steps != null && this.steps.get(this.entryIndex) != null) {
            if (this.steps.get(this.entryIndex).name.equals("Set circadian")) {
                MeshCache.getInstance().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AuxiliaryDao settingDaoAlt = DataModelManager.INSTANCE.getCircadianSettingDao();
                        DeviceSetting deviceSetting = ((CircadianSettingDaoImpl)settingDaoAlt).getById(circadianIds.get(0));
                        if(deviceSetting != null) {
                            deviceSetting.settingFailed = true;
                            deviceSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
                        }
                        activeIds.add(runStep(TaskState.Completed));
                    }
                });
            }
        }
    }
}
