/*
 * Reprograms one push-button device for a chosen button layout and button index by walking a fixed
 * list of six named entries in order: record the choice in the database, send the override command
 * for the device's master group, disable switch sleep, clear or set each button slot, enable sleep
 * again, then wait. runStep receives the state of the task it started last. It moves entryStep
 * within an entry and entryIndex across entries, then returns the id of the mesh task it starts
 * next, or -1. Each step posts progress on the event bus, carrying entryIndex, entryStep and
 * entryCount. finishWithState ends the job on cancellation, timeout or error.
 */
package app.control.job.sync;

import java.util.ArrayList;
import java.util.List;

import app.control.AppPreferences;
import app.core.DataModelManager;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;
import app.mesh.util.MeshStringUtils;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskQueue;
import app.mesh.task.ButtonConfigTask;
import app.mesh.task.MeshTask;
import app.mesh.task.SceneSyncTask;

import app.eventbus.EventBus;

public class SmartPushButtonJob extends Job {

    public String jobName = "SmartPushButtonOptionJob";
    /**
     * Ordered entries that runStep walks by entryIndex. Their names are matched literally against
     * the case labels in runStep.
     */
    public List<TaskEntry> entries = new ArrayList<>();
    /**
     * Mesh-side handle for the device, used for every command this job sends. It is fetched once
     * in the constructor for the household current at that moment.
     */
    public MeshDevice meshDevice;

    public Device.ButtonLayout buttonLayout;
    public int buttonIndex;
    public Device device;

    public SmartPushButtonJob(Device device, Device.ButtonLayout buttonLayout, int buttonIndex) {
        super();
        this.device = device;
        this.buttonLayout = buttonLayout;
        this.buttonIndex = buttonIndex;
        // The household id is read when the job is built, so a later household change does not
        // redirect this job's commands.
        this.meshDevice = MeshCache.getInstance().getOrCreateDevice(device, AppPreferences.instance.getCurrentSectorHouseholdId());
        String.format("button option: %s, button index: %d", buttonLayout.name(), buttonIndex);

        // The insertion order below is the execution order. A name that matches no case label in
        // runStep reaches default and ends the job as Cancelled with the "Unexpected jobEntry"
        // message.
        MeshStringUtils.addNewItem("Update database", this.entries);
        MeshStringUtils.addNewItem("Master Function", this.entries);
        MeshStringUtils.addNewItem("Sleep disable", this.entries);
        MeshStringUtils.addNewItem("Setup buttons", this.entries);
        MeshStringUtils.addNewItem("Sleep enable", this.entries);
        MeshStringUtils.addNewItem("Waiting", this.entries);
    }

    @Override
    public List<TaskEntry> getEntries() {
        return this.entries;
    }

    /**
     * Proceeds one step of the job.
     *
     * @param taskState result of the previous step
     * @return id of the started task, or -1
     */

    @Override
    public long runStep(MeshTask.TaskState taskState) {
        try {
            TaskEntry jobEntry = this.entries.get(this.entryIndex);
            // A missing account member is checked before the task state, so the job stops as
            // Cancelled even when the previous task completed.
            if (DataModelManager.INSTANCE.getCurrentAccountMember() == null || taskState == MeshTask.TaskState.Cancelled || taskState == MeshTask.TaskState.Superseded) {
                return finishWithState(JobState.Cancelled, "Job task cancelled");
            }
            if (taskState == MeshTask.TaskState.TimedOut) {
                return finishWithState(JobState.TimedOut, "Job task timeout");
            }

            // Only Completed advances. The step moves first, and the entry moves only when its
            // steps are used up. Example: in "Setup buttons" with entryCount 4, Completed at
            // entryStep 2 gives step 3. Completed at step 3 moves to "Sleep enable" and resets
            // entryStep to 0. Completed on the last entry ends the job. Any other state re-runs
            // the current entry at its current step.
            if (taskState == MeshTask.TaskState.Completed) {
                boolean isNextEntry = false;
                // entryCount here still holds the value set by the entry that just ran, because
                // each case assigns entryCount before it sends its command.
                if (this.entryStep + 1 < this.entryCount) {
                    this.entryStep++;
                    isNextEntry = true;
                }
                if (!isNextEntry) {
                    if (this.entryIndex + 1 < this.entries.size()) {
                        this.entryIndex++;
                        this.entryStep = 0;
                        isNextEntry = true;
                    }
                    if (!isNextEntry) {
                        jobEntry.state = JobState.Completed;
                        this.state = JobState.Completed;
                        this.unregister(); //unregister from the event bus
                        // Completion is reported with a MapParamCommand ("Done"), while every
                        // other ending goes through finishWithState with an OptionalMapCommand.
                        EventBus.getDefault().post(new MapParamCommand(this, this.entryIndex, this.entryStep, this.entryCount, "Done"));
                        return -1;
                    }

                    /**
                     * When jobEntry.state == Processing
                     * runStep should switch to the next one in Job.entries[]
                     */
                    jobEntry.state = JobState.Completed;
                    // The finished entry is marked Completed before jobEntry is reloaded. The
                    // switch below then dispatches on the new entry, starting at step 0.
                    jobEntry = this.entries.get(this.entryIndex);
                }
            }

            switch (jobEntry.name) {
                case "Update database": {
                    // This entry sends nothing over the mesh, so it has a single step. A call with
                    // entryStep above 0 returns -1 and starts no task.
                    this.entryCount = 1;
                    String.format("update database %d/%d", this.entryStep, this.entryCount);

                    //update database
                    if (this.entryStep != 0) {
                        return -1;
                    }
                    // The stored layout value is what "Master Function" compares against
                    // Customized in the next entry, so this assignment must come first.
                    this.device.smartPushButtonOption = this.buttonLayout.getValue();
                    this.device.powerOnButtonIndex = this.buttonIndex;
                    if (this.buttonLayout == Device.ButtonLayout.Customized) {
                        // Only the Customized layout records pending task value 1024 on the
                        // device.
                        DeviceStatus.addPendingTasks(this.device, 1024);

                    }
                    // Every existing button config of the device is reset to Unused, marked
                    // settingFailed and queued for sync. The old assignments therefore stop
                    // counting as applied before the buttons are reprogrammed.
                    List<ButtonConfig> buttonConfigs = ButtonConfig.getSwitchSettingDao().getByDeviceId(this.device.serverId);
                    for (ButtonConfig config : buttonConfigs
                    ) {
                        config.type = ButtonConfig.ButtonType.Unused;
                        config.settingFailed = true;
                        config.setSyncAction(SyncableEntity.SyncAction.Sync);
                    }
                    this.device.setSyncAction(SyncableEntity.SyncAction.Sync);
                    // No task was started, so a recursive call with Completed advances straight
                    // into "Master Function". That entry's task id is what this call returns.
                    return this.runStep(MeshTask.TaskState.Completed);
                }
                case "Master Function": {
                    this.entryCount = 1;
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, jobEntry.name));
                        //find master group status
                        Group group = DataModelManager.INSTANCE.getGroupDeviceDao().getMasterGroup(this.device.serverId);
                        List<Device> devices = DataModelManager.INSTANCE.getGroupDeviceDao().getDevicesInGroup(group.serverId);
                        boolean enable = false;
                        // Override is enabled only when the master group has at least one device
                        // and the layout is not Customized. Example: Customized with three group
                        // devices gives false. Toggle with zero devices also gives false.
                        if (devices.size() > 0 && this.device.smartPushButtonOption != Device.ButtonLayout.Customized.value) {
                            enable = true;
                        }
                        // For Customized the group is deleted before the override is sent, but
                        // group.meshId is still read from the in-memory object on the next line.
                        if (this.device.smartPushButtonOption == Device.ButtonLayout.Customized.value) { //Delete previous assigned group before re-programming switch device
                            group.deleteCascade();
                        }

                        String.format("master function %d/%d enable: %s", this.entryStep, this.entryCount, enable);
                        return this.meshDevice.sendOverrideCommand(this.device, group.meshId, enable);
                    }
                }
                case "Waiting": {
                    String.format("waiting %d/%d", this.entryStep, this.entryCount);
                    this.entryCount = 1;
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, "Waiting for 2 seconds"));
                        // The task id returned here is the job's last. When it completes, the next
                        // call finds no further step or entry and finishes the job.
                        return this.meshDevice.sendScenario(2000);
                    }
                }
                case "Sleep disable": {
                    this.entryCount = 1;
                    String.format("sleep disable %d/%d", this.entryStep, this.entryCount);
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, "Disable switch sleep"));
                        // Per its progress text, this entry disables switch sleep by sending LED
                        // state false. "Sleep enable" sends true.
                        return this.meshDevice.sendLedState(false);
                    }
                }
                case "Setup buttons": {
                    // 0: clear every button without setting one
                    int clearButton = 1;
                    int offset = 0;
                    // Branches on the enum ordinal, so reordering the ButtonLayout constants
                    // changes behaviour. Ordinals 0 and 1 run 4 steps with offset 1. Ordinal 2
                    // runs 5 steps. Ordinal 3 runs 4 steps that only clear buttons. Any other
                    // ordinal keeps the previous entry's entryCount, with clearButton at 1.
                    switch (this.buttonLayout.ordinal()) {
                        case 0:
                        case 1: {
                            this.entryCount = 4;
                            offset = 1;
                            break;
                        }
                        case 2: {
                            this.entryCount = 5;
                            break;
                        }
                        case 3: {
                            this.entryCount = 4;
                            clearButton = 0;
                            break;
                        }
                    }
                    EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, "Set up buttons"));

                    // Steps up to buttonIndex clear that same index, the next step sets the
                    // selected button, and the remaining steps clear entryStep - 1 + offset.
                    // Example (ordinal 2, buttonIndex 1, 5 steps): clear 0, clear 1, set 1, clear
                    // 2, clear 3.
                    if (this.entryStep < this.entryCount) {
                        if (clearButton == 0) {
                            String.format("Set up buttons %d/%d : clear button %d", this.entryStep, this.entryCount, this.entryStep);
                            return this.meshDevice.sendTimerCommand(this.entryStep, true);
                        } else if (this.entryStep <= this.buttonIndex) {
                            //To clear button before of selected button
                            String.format("Set up buttons %d/%d : clear button %d", this.entryStep, this.entryCount, this.entryStep);
                            // The comparison uses <=, so the selected index itself is cleared once
                            // before the next step sets it.
                            return this.meshDevice.sendTimerCommand(this.entryStep, true);

                        } else if (this.entryStep == this.buttonIndex + 1) {
                            //To set up selected button
                            String.format("Set up buttons %d/%d : set button %d", this.entryStep, this.entryCount, this.buttonIndex);
                            long taskId = -1L;
                            // SingleButton is configured through a ButtonConfigTask, and every
                            // other layout through a SceneSyncTask. Both are queued at High
                            // priority, and the new task's id is returned.
                            if (this.buttonLayout == Device.ButtonLayout.SingleButton) {
                                ButtonConfigTask task = new ButtonConfigTask(this.meshDevice, this.buttonIndex, this.meshDevice.ownerId);
                                this.meshDevice.enqueueTask(task, TaskQueue.Priority.High);
                                taskId = task.taskId;
                            } else {
                                SceneSyncTask task = new SceneSyncTask(this.meshDevice, this.buttonIndex, this.meshDevice.ownerId);
                                this.meshDevice.enqueueTask(task, TaskQueue.Priority.High);
                                taskId = task.taskId;
                            }
                            return taskId;
                        } else {
                            //To clear button after selected button
                            int clearButtonIndex = this.entryStep - 1 + offset;
                            // Example (ordinal 0, offset 1, buttonIndex 0, 4 steps): step 0 clears
                            // 0 and step 1 sets 0. Step 2 then clears 2 - 1 + 1 = 2 and step 3
                            // clears 3, so index 1 is never sent.
                            String.format("Set up buttons %d/%d : clear button %d", this.entryStep, this.entryCount, clearButtonIndex);
                            return this.meshDevice.sendTimerCommand(clearButtonIndex, true);
                        }
                    }

                }
                case "Sleep enable": {
                    this.entryCount = 1;
                    String.format("sleep enable %d/%d", this.entryStep, this.entryCount);
                    if (this.entryStep == 0) {
                        jobEntry.state = JobState.Processing;
                        EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, "Enable switch sleep"));
                        return this.meshDevice.sendLedState(true);
                    }
                }

                // An unknown entry name leaves the switch and ends the job as Cancelled below.
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, such as an out-of-range entryIndex or a failing DAO call, cancels the
            // job rather than propagating to the caller.
            return this.finishWithState(JobState.Cancelled, "Job unknown error");
        }
        // Reached when the switch ends without returning, either from an unknown name or from a
        // step at which the entry's case has nothing to send.
        return this.finishWithState(JobState.Cancelled, "Unexpected jobEntry or invalid stage");
    }

    /**
     * Marks the current entry and the whole job with the same state, leaves the event bus and
     * posts the message. It returns -1, so no new task id is handed back.
     */
    public final long finishWithState(JobState jobState, String msg) {
        TaskEntry jobEntry = this.entries.get(this.entryIndex);
        jobEntry.state = jobState;
        this.state = jobState;
        this.unregister(); //unregister from the event bus
        EventBus.getDefault().post(new OptionalMapCommand(this, this.entryIndex, this.entryStep, this.entryCount, msg));
        return -1;
    }

}
