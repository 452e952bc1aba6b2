/*
 * Sends a chosen scene, away mode, group, device or pulse-scene setting to a switch button that
 * the user picks by pressing it. A constructor records the target and builds a fixed stage list.
 * register dims the view and creates the handler. runStep is then driven with each finished task's
 * state, moving entryStep within a stage and entryIndex across stages. The first stage only arms a
 * 10-second timeout; onSwitchButtonClickedEvent resolves the pressed switch and button, creates
 * the controller and resumes runStep. Progress is posted as PlainCommand events, success as
 * MapParamCommand, and any failure as OptionalMapCommand through fail, which also unregisters the
 * job.
 */
package app.control.job.sync;

import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.core.DeviceManager;
import app.core.SetTimerCommand;
import app.db.dao.DeviceDao4;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.TimestampedEntity;
import app.mesh.sync.IdPayload;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskQueue;
import app.mesh.task.MeshTask;
import app.mesh.task.PulseSceneTask;
import app.mesh.task.SceneSettingTask;
import app.mesh.task.SceneSyncTask2;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ButtonTransferJob extends Job {
    /**
     * Ordered stages, built once by buildStages; entryIndex points into this list and entryStep
     * counts progress inside the current stage.
     */
    public List<TaskEntry> stages;
    public Handler handler;
    /**
     * Pending 10-second timeout for the button press. It is removed when a press is accepted or on
     * unregister; if it fires, it calls fail.
     */
    public Runnable timeoutTask;
    public Scene scene = null;
    public Device device = null;
    public Group group = null;

    /**
     * Mesh device for the pressed switch. It stays null until onSwitchButtonClickedEvent resolves
     * it, and every stage after the first sends through it.
     */
    public MeshDevice controller;
    public int flags;
    /**
     * buttonIndex stays -1 until a press is accepted. modeId is passed to the device and group
     * commands and drives the CCT and power-button checks in onSwitchButtonClickedEvent.
     */
    public int buttonIndex = -1, modeId = -1;
    /**
     * Server ids of Gen 1 devices, collected at step 0 of a group or scene stage; step n uses
     * deviceIds.get(n - 1).
     */
    public List<Long> deviceIds;
    /**
     * Dimmed to half alpha while the job is registered and restored on unregister.
     */
    public View view;
    public DeviceManager.TargetKind target;

    public ButtonTransferJob(Scene scene, int flags, View view) {
        stages = new ArrayList<>();
        this.flags = flags;
        this.view = view;
        // A scene with no sceneId in slot 0 is treated as away mode. This only changes the stage
        // name, because runStep handles both names in the same case.
        boolean isAway = scene.sceneId == null && scene.slot == 0;
        this.scene = scene;
        this.device = null;
        this.group = null;
        this.target = isAway ? DeviceManager.TargetKind.Away : DeviceManager.TargetKind.Scene;
        // Scene and away jobs always use modeId 1.
        this.modeId = 1;
        deviceIds = new ArrayList<>();
        buildStages(target);
    }

    public ButtonTransferJob(Device device, boolean isPulseScene, int modeId, int flags, View view) {
        stages = new ArrayList<>();
        this.flags = flags;
        this.view = view;
        this.scene = null;
        this.device = device;
        this.group = null;
        this.target = isPulseScene ? DeviceManager.TargetKind.PulseScene : DeviceManager.TargetKind.Device;
        this.modeId = modeId;
        deviceIds = new ArrayList<>();
        buildStages(target);
    }

    public ButtonTransferJob(Group group, int modeId, int flags, View view) {
        stages = new ArrayList<>();
        this.flags = flags;
        this.view = view;
        this.scene = null;
        this.device = null;
        this.group = group;
        this.target = DeviceManager.TargetKind.Group;
        this.modeId = modeId;
        deviceIds = new ArrayList<>();
        buildStages(target);
    }

    @Override
    public void unregister() {
        if (view != null) view.setAlpha(1f);
        // Removing the timeout keeps a late timer from calling fail on a job that already ended.
        if (timeoutTask != null) handler.removeCallbacks(timeoutTask);
        super.unregister();
    }

    @Override
    public List<TaskEntry> getEntries() {
        return stages;
    }

    @Override
    public long runStep(MeshTask.TaskState state) {

        try {
            // The current entry is read before the state checks so that fail and the Completed
            // branch both act on the stage that just ran.
            TaskEntry entry = stages.get(entryIndex);
            // A missing account member ends the job as Cancelled, just like a cancelled or
            // superseded task.
            if (DataModelManager.INSTANCE.getCurrentAccountMember() == null ||
                    state == MeshTask.TaskState.Cancelled ||
                    state == MeshTask.TaskState.Superseded)
                return fail(JobState.Cancelled, "Job task cancelled");

            if (state == MeshTask.TaskState.TimedOut) return fail(JobState.TimedOut, "Job task timeout");


            if (state == MeshTask.TaskState.Completed) {
                // Example: a group stage with two Gen 1 devices has entryCount 3, so Completed at
                // steps 0 and 1 moves to steps 1 and 2, and Completed at step 2 moves to the next
                // stage at step 0.
                boolean advanced = entryStep + 1 < entryCount;
                if (advanced) {
                    entryStep++;
                }
                if (!advanced) {
                    if (entryIndex + 1 < stages.size()) {
                        entryIndex++;
                        entryStep = 0;
                    } else {
                        // The final step of the last stage finishes the job, and -1 tells the
                        // caller that nothing new was started.
                        entry.state = JobState.Completed;
                        this.state = JobState.Completed;
                        unregister();
                        EventBus.getDefault().post(new MapParamCommand(this,
                                entryIndex, entryStep, entryCount, "Done"));
                        return -1L;
                    }
                    // The finished stage is marked Completed before the new stage is loaded;
                    // entryCount still holds the old count until the new case sets it.
                    entry.state = JobState.Completed;
                    entry = stages.get(entryIndex);
                }
            }

            // Each case returns the long from the controller call or the enqueued task's taskId,
            // or -1 when nothing is sent. Single-step stages act only at entryStep 0; otherwise
            // control falls into the next case.
            switch (entry.name) {
                case "Waiting for response":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Waiting for switch button click"));
                        timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                fail(JobState.TimedOut, "Job task timeout");
                            }
                        };
                        // No command is sent and -1 is returned, so the job waits for
                        // onSwitchButtonClickedEvent or this timeout. The handler exists only
                        // after register has run.
                        handler.postDelayed(timeoutTask, 10000); // wait 10s for switch button clicked
                    }
                    return -1L;
                case "Sleep disable":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Disable switch sleep"));
                        return controller.sendLedState(false);
                    }
                    // falls through
                case "Clear":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Clear switch sleep"));
                        // The chosen buttonIndex is sent with the flag true, under the progress
                        // text for clearing switch sleep.
                        return controller.sendTimerCommand(buttonIndex, true);
                    }
                    // falls through
                case "Setting for Device":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Transfer device setting"));
                        // Gen 1 devices get sendColorCommand with a fixed position 1 and the flag
                        // true; other types get sendColorTemperature with modeId.
                        if (device.deviceType.isGen1())
                            return controller.sendColorCommand(device, buttonIndex, 1, true);
                        else return controller.sendColorTemperature(device, buttonIndex, modeId);
                    }
                    // falls through
                case "Setting for Pulse Scene":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Transfer pulse scene setting"));
                        // The pulse scene goes out as a High priority queued task, and that task's
                        // id is returned for runStep to match on completion.
                        MeshTask task = new PulseSceneTask(controller, device, buttonIndex, controller.ownerId);
                        controller.enqueueTask(task, TaskQueue.Priority.High);
                        return task.taskId;
                    }
                    // falls through
                case "Setting for Group":
                    // Step 0 rebuilds deviceIds only when the controller is a V1 smart switch,
                    // skipping duplicates. entryCount becomes n + 1: for example, three Gen 1
                    // devices give steps 0 to 3.
                    if (entryStep == 0) {
                        deviceIds = new ArrayList<>();
                        if (Device.isSmartSwitchV1(controller.deviceType)) {
                            List<Device> devices = DataModelManager.INSTANCE.getGroupDeviceDao().getDevicesInGroup(group.serverId);
                            for (Device device: devices) {
                                if (device.deviceType.isGen1() && !deviceIds.contains(device.serverId)) {
                                    deviceIds.add(device.serverId);
                                }
                            }
                        }
                        entryCount = deviceIds.size() + 1;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Transfer group setting"));
                        // The group command itself is step 0; the Gen 1 devices follow one per
                        // step.
                        return controller.sendSceneCommand(group, buttonIndex, modeId);
                    } else {
                        // pos maps steps 1..n onto list indices 0..n-1 and is also passed to the
                        // command as the position.
                        int pos = entryStep - 1;
                        DeviceDao4 sceneDeviceDao = DataModelManager.INSTANCE.getDeviceDao();
                        Device device = sceneDeviceDao.getDeviceByIdIncludingDeleted(deviceIds.get(pos));
                        // A lookup that returns null ends the whole job as Cancelled instead of
                        // skipping that device.
                        if (device == null) return fail(JobState.Cancelled, "Device not exist");
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Transfer group setting (Gen 1 device)"));
                        return controller.sendColorCommand(device, buttonIndex, pos, false);
                    }
                case "Setting for Away":
                case "Setting for Scene":
                    if (entryStep == 0) {
                        deviceIds = new ArrayList<>();
                        // Only enabled DimmerGen1 settings of this scene count. A setting whose
                        // device lookup returns null is skipped, and each device id is kept once.
                        if (Device.isSmartSwitchV1(controller.deviceType)) {
                            List<SceneSetting> settings = SceneSetting.sceneSettingDao()
                                    .getBySceneIdAndDeviceType(scene.serverId, Device.DeviceType.DimmerGen1);
                            for (SceneSetting setting : settings) {
                                if (setting.enabled) {
                                    TimestampedEntity device = Device.getDatabase().getDeviceByIdIncludingDeleted(setting.deviceId);
                                    if (device != null && !deviceIds.contains(device.serverId)) {
                                        deviceIds.add(device.serverId);
                                    }
                                }
                            }
                        }
                        entryCount = deviceIds.size() + 1;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Transfer scene setting"));
                        MeshTask task;
                        // sceneNumber -1 selects SceneSettingTask, and any other value selects
                        // SceneSyncTask2. The later steps split the same way between
                        // sendGroupCommand and sendGroupColor.
                        if (scene.sceneNumber == -1)
                            task = new SceneSettingTask(controller, scene, buttonIndex, controller.ownerId);
                        else
                            task = new SceneSyncTask2(controller, scene, buttonIndex, controller.ownerId);
                        controller.enqueueTask(task, TaskQueue.Priority.High);
                        return task.taskId;
                    } else {
                        int pos = entryStep - 1;
                        DeviceDao4 sceneDeviceDao = DataModelManager.INSTANCE.getDeviceDao();
                        Device device = sceneDeviceDao.getDeviceByIdIncludingDeleted(deviceIds.get(pos));
                        if (device == null) return fail(JobState.Cancelled, "Device not exist");
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Transfer scene setting (Gen 1 device)"));
                        if (scene.sceneNumber == -1)
                            return controller.sendGroupCommand(scene, device, buttonIndex, pos);
                        else
                            return controller.sendGroupColor(scene, device, buttonIndex, pos);
                    }
                case "Waiting":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Waiting for 5 seconds"));
                        // The 5000 passed to sendScenario matches the "Waiting for 5 seconds"
                        // progress text, and "Waiting 2s" below passes 2000.
                        return controller.sendScenario(5000);
                    }
                    // falls through
                case "Waiting 2s":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Waiting for 2 seconds"));
                        return controller.sendScenario(2000);
                    }
                    // falls through
                case "Sleep enable":
                    entryCount = 1;
                    if (entryStep == 0) {
                        entry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this,
                                entryIndex, entryStep, entryCount, "Enable switch sleep"));
                        // sendLedState(true) is the counterpart of the false sent in "Sleep
                        // disable".
                        return controller.sendLedState(true);
                    }
                    // falls through
                default: {
                    // Reached for an unknown stage name, or by falling through from "Sleep enable"
                    // when entryStep is not 0.
                    return fail(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
                }
            }

        } catch (Exception e) {
            // Any exception, such as a target field that is null for this stage, ends the job as
            // Cancelled with a generic message.
            e.printStackTrace();
            return fail(JobState.Cancelled, "Job unknown error");
        }
    }

    @Override
    public long register() {
        if (view != null) view.setAlpha(0.5f);
        // The no-argument Handler binds to the calling thread's Looper, so the timeout Runnable
        // and its fail call run on that thread.
        handler = new Handler();
        return super.register();
    }

    /**
     * Each constructor yields seven stages, with the target-specific setting stage at index 4,
     * between "Waiting 2s" and "Sleep enable".
     */
    public void buildStages(DeviceManager.TargetKind target) {
        stages.add(new TaskEntry("Waiting for response"));
        stages.add(new TaskEntry("Sleep disable"));
        stages.add(new TaskEntry("Clear"));
        stages.add(new TaskEntry("Waiting 2s"));

        switch (target) {
            case Scene: stages.add(new TaskEntry("Setting for Scene")); break;
            case Away: stages.add(new TaskEntry("Setting for Away")); break;
            case Group: stages.add(new TaskEntry("Setting for Group")); break;
            case Device: stages.add(new TaskEntry("Setting for Device")); break;
            case PulseScene: stages.add(new TaskEntry("Setting for Pulse Scene")); break;
        }

        stages.add(new TaskEntry("Sleep enable"));
        stages.add(new TaskEntry("Waiting"));
    }

    /**
     * Records the error on the current stage and on the job, unregisters, and posts the message.
     * It returns -1 so callers can return it directly as a no-task result.
     */
    public final long fail(JobState error, String message) {
        TaskEntry element = stages.get(entryIndex);
        element.state = error;
        state = element.state;
        unregister();
        EventBus.getDefault().post(new OptionalMapCommand(this,
                entryIndex, entryStep, entryCount, message));
        return -1L;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSwitchButtonClickedEvent(IdPayload info) {
        // Only the first accepted press is handled; once controller or buttonIndex has been set,
        // later events are ignored.
        if (controller == null && buttonIndex == -1) {
            TimestampedEntity member = DataModelManager.INSTANCE.getCurrentAccountMember();
            if (member == null) return;
            DeviceDao4 sceneDeviceDao = DataModelManager.INSTANCE.getDeviceDao();
            // The switch is looked up by the account member's serverId together with the id
            // carried by the event.
            Device sceneDevice = sceneDeviceDao.findByMeshIdAndSectorId(member.serverId, info.id);
            // modeId 7 or 8 is accepted only for smart switch types. The rejection is reported as
            // TimedOut, and fail's -1 is added to activeIds.
            if ((modeId == 7 || modeId == 8) && !sceneDevice.isSmartSwitchType()) {
                handler.removeCallbacks(timeoutTask);
                activeIds.add(fail(JobState.TimedOut, "Do not support CCT"));
                return;
            }
            // Stops a device's own setting from being sent to one of its own buttons.
            if (device != null && device.equals(sceneDevice)) {
                handler.removeCallbacks(timeoutTask);
                activeIds.add(fail(JobState.Cancelled, "Cannot transfer itself"));
                return;
            }
            // The third payload byte is masked to 0..255, so a value of -2 gives button 254.
            buttonIndex = (int) info.payload[2] & 0xFF;

            if (sceneDevice.isSmartPushGen3()) {
                String failMessage = null;
                // LeftSide and RightSide protect the power button index and the next one, so a
                // power index of 2 blocks buttons 2 and 3. SingleButton blocks the power index
                // and, for modeId 0 or 3, any button whose mirror index is the power index.
                // Customized is not checked.
                switch (Device.ButtonLayout.fromInt(sceneDevice.smartPushButtonOption)) {
                    case LeftSide:
                    case RightSide:
                        if (buttonIndex == sceneDevice.powerOnButtonIndex
                                || buttonIndex == sceneDevice.powerOnButtonIndex + 1) {
                            failMessage = "Attempting to overwrite power button";
                        }
                        break;
                    case Customized:
                        break;
                    case SingleButton:
                        if (buttonIndex == sceneDevice.powerOnButtonIndex) {
                            failMessage = "Attempting to overwrite power button";
                        } else if ((modeId == 0 || modeId == 3)
                                && Device.mirrorButtonIndex(buttonIndex) == sceneDevice.powerOnButtonIndex) {
                            failMessage = "Setting will overwrite power button";
                        }
                        break;
                }
                if (failMessage != null) {
                    handler.removeCallbacks(timeoutTask);
                    activeIds.add(fail(JobState.TimedOut, failMessage));
                    return;
                }
            }
            // The controller is created with the job's flags before runStep resumes, because every
            // later stage sends through it.
            controller = MeshCache.getInstance().getOrCreateDevice(sceneDevice, flags);
            handler.removeCallbacks(timeoutTask);
            EventBus.getDefault().post(new SetTimerCommand(sceneDevice));
            // Passing Completed finishes "Waiting for response" and starts "Sleep disable"; the
            // returned id is added to activeIds.
            activeIds.add(runStep(MeshTask.TaskState.Completed));
        }
    }
}
