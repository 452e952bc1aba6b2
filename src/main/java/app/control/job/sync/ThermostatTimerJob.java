/*
 * Pushes thermostat timer schedules to a list of devices as a BatchJob. Three entries surround the
 * base entries: a sync-time refresh to every device, one gateway broadcast, then the base batch
 * work, which sends each device a start command followed by its timer-slot commands, and finally
 * an end command per end entry. Per-device progress lives in DeviceEntry objects keyed by device.
 * resultsByTaskId maps task ids back to devices, so onJobTaskEndedEvent can chain the device's
 * next timer command or record it as failed. Tasks tied to no device drive the entry-level runStep
 * instead. commandSequence is consumed and incremented by every start, timer and end command.
 */
package app.control.job.sync;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.control.ScheduleEntry;
import app.core.SetSpeedCommand;
import app.db.entity.Device;
import app.db.entity.ThermostatTimer;
import app.mesh.util.MeshStringUtils;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskEventMessage;
import app.mesh.task.MeshTask;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sync operating mode to all thermostat
 * Workflow
 * 1. send sync time to all devices. number of commands: N1
 * 2. broadcast time offset via gateway. number of commands: 1
 * 3. send start command to all devices. number of commands: N2
 * 4. send timer commands to all devices. number of commands: N3
 * 5. send end command to all devices. number of commands: N4
 */
public class ThermostatTimerJob extends BatchJob {

    /**
     * Household id passed to MeshCache and to the gateway broadcast for every command of this job.
     */
    public int locationId;
    /**
     * Devices of the refresh entry. The same list is handed to the base class as its batch items.
     */
    public List<ScheduleEntry> syncEntries;
    /**
     * Devices of the end-command entry, in the order they are sent.
     */
    public List<ScheduleEntry> endEntries;

    /**
     * Inner (non-static) class, so it reads and updates the job's failedResults, resultsByTaskId
     * and commandSequence and calls the job's runStep.
     */
    public class DeviceEntry {
        /**
         * Stays at the start-command phase until the first Completed event for the device, which
         * raises it to the timer phase.
         */
        public int phase = PHASE_START_COMMAND;
        public int index = 0;
        public Device device;
        public List<ThermostatTimer> slots;
        public int timerCount;

        /**
         * Returns the next timer task id, or the id returned by runStep when the device is failed
         * or finished, or -1 if still in the start phase. The caller treats -1 as the device being
         * done.
         */
        public long nextCommand() {
            // The failure check comes first, so a failed device with slots left sends nothing
            // more.
            if (failedResults.contains(this.device)) {
                Log.e("SetThermostatTimerJob", MeshStringUtils.newBuilderWith("send timer command: skip fail device ").append(this.device.name).toString());
                return runStep(MeshTask.TaskState.Cancelled);
            }
            // index equals size once every slot has been sent. Example: with 3 slots, index is 3
            // after the third command, so the next Completed lands here.
            if (this.slots == null || this.index == this.slots.size()) {
                return runStep(MeshTask.TaskState.Completed);
            }

            if (this.phase == PHASE_TIMER_COMMAND) {
                ThermostatTimer slot = this.slots.get(this.index);
                boolean hasMidnight = false;
                // For a slot with endTime of at least 1440, weekday is remapped before the
                // midnight lookup: 64 becomes 1, and any other value shifts left one bit (4
                // becomes 8).
                if (slot.endTime >= 1440) {
                    int weekday = slot.weekday == 64 ? 1 : (slot.weekday << 1);
                    hasMidnight = ThermostatTimer.hasMidnightTimer(slot.timerSetId, weekday);
                }
                // Post-increment: the current sequence value goes into this command and the field
                // moves on, so no two commands of the job share a number.
                long task = MeshCache.getInstance().getOrCreateDevice(this.device, locationId).sendOperatingMode(slot, hasMidnight, commandSequence++);
                // Recording the device lets the task's end event route back to this DeviceEntry.
                resultsByTaskId.put(task, this.device);
                this.index++;
                Log.e("SetThermostatTimerJob", String.format("Sending timer command: %s %d/%d", this.device.name, this.index, this.timerCount));
                return task;
            }
            return -1L;
        }
    }

    static final int PHASE_START_COMMAND = 0;
    static final int PHASE_TIMER_COMMAND = 1;

    /**
     * Keyed by Device, so lookups depend on Device's equals and hashCode. Entries are added in
     * runItem and, for end-only pushes, in stage 2.
     */
    public Map<Device, DeviceEntry> deviceEntries = new HashMap<>();
    /**
     * Two commands per device plus one per slot. Example: devices with 3 and 0 slots give 5 + 2 =
     * 7.
     */
    public int totalStages = 0;
    /**
     * Incremented once per Completed event of a per-device task.
     */
    public int completedTasks = 0;
    /**
     * Starting value of the per-command sequence number, incremented by each command sent.
     */
    public int commandSequence = 0xd7;

    public ThermostatTimerJob(List<ScheduleEntry> syncEntries, List<ScheduleEntry> endEntries, int locationId) {
        // The base class gets syncEntries as its batch items and locationId as its second
        // argument.
        super(syncEntries, locationId);
        this.syncEntries = syncEntries;
        this.endEntries = endEntries;
        this.locationId = locationId;
        for (ScheduleEntry scheduleEntry : syncEntries) {
            this.totalStages += 2 + (scheduleEntry.slots == null ? 0 : scheduleEntry.slots.size());// two commands per device plus one per timer slot
        }
    }

    static final String SEND_SYNC_TIME_COMMANDS = "SEND_SYNC_TIME_COMMANDS";
    static final String BROADCAST_TIME_OFFSET = "BROADCAST_TIME_OFFSET";
    static final String SEND_END_COMMANDS = "SEND_END_COMMANDS";

    @Override
    public long register() {
        return super.register();
    }

    // Override functions for entries logic

    @Override
    public void initEntries() {
        // super.initEntries runs first, so the two inserts at 0 and 1 go before the base entries
        // and the end entry is appended after them.
        super.initEntries();
        entries.add(0, new TaskEntry(SEND_SYNC_TIME_COMMANDS));
        entries.add(1, new TaskEntry(BROADCAST_TIME_OFFSET));
        MeshStringUtils.addNewItem(SEND_END_COMMANDS, entries);
    }

    @Override
    public Device toResult(Object batchItem) {
        // The schedule's range field is the device it targets, so results are tracked per device.
        ScheduleEntry scheduleEntry = (ScheduleEntry) batchItem;
        return scheduleEntry.range;
    }

    @Override
    public long runItem(Object batchItem) {
        ScheduleEntry schedule = (ScheduleEntry) batchItem;
        //launch the first step for this device
        Device device = schedule.range;
        MeshDevice meshDevice = MeshCache.getInstance().getOrCreateDevice(device, locationId);
        List<ThermostatTimer> slots = schedule.slots;
        // A missing slot list counts as one timer for the start command but as zero timers in the
        // DeviceEntry. Example: mode 2 with 3 slots gives a value of 6, and mode 2 with no slots
        // gives 2.
        int totalTimer = slots == null ? 1 : slots.size();
        int totalUnit = schedule.mode;
        EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, String.format("Sending start command: %s | total units: %d | total timer: %d", schedule.range.name, totalUnit, totalTimer)));
        long task = meshDevice.sendPowerWithDelay(true, 0, totalUnit * totalTimer, commandSequence++);

        // Registered so that the Completed event of the start command finds this entry and asks
        // for the first timer command.
        DeviceEntry deviceEntry = new DeviceEntry();
        deviceEntry.slots = slots;
        deviceEntry.timerCount = slots == null ? 0 : slots.size();
        deviceEntry.index = 0;
        deviceEntry.device = device;
        deviceEntries.put(device, deviceEntry);
        return task;
    }

    @Override
    public boolean moveToNextEntry() {
        // Success, failure and in-flight counts are cleared only when the entry actually changed,
        // so each entry counts from zero.
        boolean isMoved = super.moveToNextEntry();
        if (isMoved) {
            successCount = 0;
            failCount = 0;
            inFlight = 0;
        }
        return isMoved;
    }

    @Override
    public long startEntry(TaskEntry jobEntry) {

        // Once the job is Completed, no command is sent and the base class handles the entry.
        if (state == JobState.Completed) {
            String.format("processJobEntry status == JobStatus.Completed: %s, stage:%d ,totalStage: %d", jobEntry.name, this.entryStep, this.entryCount);
            super.startEntry(jobEntry);
            return -1;
        }
        String.format("processJobEntry: %s, stage:%d, totalStage: %d", jobEntry.name, this.entryStep, this.entryCount);
        int stage = -1;
        // Maps entry names to stages. The "Base Batch Job Task" literal has to match the name of
        // the entry the base class creates.
        switch (jobEntry.name) {
            case (SEND_SYNC_TIME_COMMANDS):
                stage = 0;
                break;
            case (BROADCAST_TIME_OFFSET):
                stage = 1;
                break;
            case (SEND_END_COMMANDS):
                stage = 2;
                break;
            case ("Base Batch Job Task"):
                stage = 3;
                break;
            default:
                stage = -1;
                break;
        }

        long commandId = -1;
        switch (stage) {
            case (0): {
                // entryCount is taken from the list on the first call only. Each call sends one
                // refresh and increments entryStep before returning. Example: with 3 devices,
                // calls at steps 0, 1 and 2 send, and the call at step 3 breaks out to
                // super.startEntry.
                if (this.entryStep == 0) {
                    this.entryCount = syncEntries.size();
                }
                // An empty list completes the entry at once instead of waiting for a task event
                // that would never come.
                if (this.entryCount == 0) {
                    return runStep(MeshTask.TaskState.Completed);
                }
                if (this.entryStep < this.entryCount) {
                    int stage1 = this.entryStep;
                    Device device = syncEntries.get(stage1).range;
                    MeshDevice meshDevice = MeshCache.getInstance().getOrCreateDevice(device, locationId);
                    String.format("Sending sync time command: %s", device.name);
                    this.entryStep++;
                    return meshDevice.sendRefresh();
                }
                break;
            }
            case (1): {
                // A single gateway broadcast. The step is incremented first, so the next call
                // breaks out to super.startEntry.
                this.entryCount = 1;
                if (this.entryStep < this.entryCount) {
                    this.entryStep++;
                    return MeshCache.getInstance().gateway.enqueueFindDeviceTypes(123, locationId);
                }
                break;
            }
            case (2): {
                if (this.entryStep == 0) {
                    this.entryCount = endEntries.size();
                }

                if (this.entryCount == 0) {
                    return runStep(MeshTask.TaskState.Completed);
                }

                if (this.entryStep < this.entryCount) {
                    int stage3 = this.entryStep;
                    this.entryStep++;
                    Device device = endEntries.get(stage3).range;
                    // entryStep was already incremented, so skipping a failed device does not
                    // resend to it on the next call.
                    if (failedResults.contains(device)) {
                        Log.e("SetThermostatTimerJob", MeshStringUtils.newBuilderWith("Send end command: skip fail device ").append(device.name).toString());
                        return runStep(MeshTask.TaskState.Cancelled);
                    }
                    MeshDevice meshDevice = MeshCache.getInstance().getOrCreateDevice(device, locationId);
                    EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, stage3, this.entryCount, String.format("Sending end command: %s total unit: %d", device.name, endEntries.get(stage3).mode)));
                    // The end command carries the entry's period.deviceId and mode and takes the
                    // next sequence number.
                    long task = meshDevice.sendPowerWithDelay(false, endEntries.get(stage3).period.deviceId, endEntries.get(stage3).mode, commandSequence++);
                    resultsByTaskId.put(task, endEntries.get(stage3).range);
                    // A push of end commands alone (a retry) got no entry from runItem; an empty
                    // one lets the end command's Completed event finish the device like the rest.
                    if (!deviceEntries.containsKey(device)) {
                        deviceEntries.put(device, new DeviceEntry());
                    }
                    return task;
                }
                break;
            }
            case (3): {
                // Base batch items are started by the base class. Their ids come back through
                // onJobTaskEndedEvent.
                super.startEntry(jobEntry);
                // With no items the base entry issues nothing, so it completes here as stages 0
                // and 2 do; only a first entry is completed by runStep(Created) itself.
                if (this.entryCount == 0) {
                    return runStep(MeshTask.TaskState.Completed);
                }
                return -1;
            }
        }
        // Reached once a stage has no more steps, or for an unknown name. The base class handles
        // the entry and -1 is returned.
        super.startEntry(jobEntry);
        return commandId;
    }

    // EventBus Responder

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onJobTaskEndedEvent(TaskEventMessage message) {
        // All bookkeeping happens under the activeIds lock. Events for task ids this job is not
        // tracking are ignored.
        synchronized (this.activeIds) {
            if (this.activeIds.contains(message.task.taskId)) {
                this.activeIds.remove(message.task.taskId);
                String commandLog = String.format("onJobTaskEndedEvent: %s id %d, class %s", message.task.state.name(), Long.valueOf(message.task.taskId), message.task.getClass().getName());
                // Per-device tasks (start, timer and end commands) are recognised by their entry
                // in resultsByTaskId. The rest, such as refresh and broadcast tasks, go to
                // runStep.
                if (this.resultsByTaskId.containsKey(message.task.taskId)) {
                    Device device = (Device) this.resultsByTaskId.get(message.task.taskId);
                    Long commandId = -1L;
                    if (device == null) {
                        Log.e("SetThermostatTimerJob", "onJobTaskEndedEvent: target device not found");
                        commandId = runStep(message.task.state);
                        this.activeIds.add(commandId);
                    } else {
                        // Cancelled, TimedOut and Superseded share one path. The device is added
                        // to failedResults and announced with a SetSpeedCommand only once, but
                        // runStep is called on each such event.
                        switch (message.task.state) {
                            case Cancelled: {
                            }
                            case TimedOut: {
                            }
                            case Superseded: {
                                if (!this.failedResults.contains(device)) {
                                    this.failedResults.add(device);
                                    Log.e("SetThermostatTimerJob", "onJobTaskEndedEvent: failedDeviceList add " + device.name);
                                    EventBus.getDefault().post(new SetSpeedCommand(device));
                                }
                                commandId = runStep(message.task.state);
                                this.activeIds.add(commandId);
                            }
                            break;
                            case Completed: {
                                DeviceEntry deviceEntry = this.deviceEntries.get(device);
                                // The first Completed for a device is its start command (its end
                                // command in a push of end commands alone), so it moves to the
                                // timer phase before the first timer command is asked for.
                                if (deviceEntry.phase == PHASE_START_COMMAND) {
                                    deviceEntry.phase++;
                                }
                                completedTasks++;
                                EventBus.getDefault().post(new PlainCommand(this, this.entryIndex, this.entryStep, this.entryCount, commandLog));
                                // -1 means the device has nothing left to send, so it is added
                                // once to successResults. Any other id is tracked so that its end
                                // event comes back here.
                                commandId = deviceEntry.nextCommand();
                                if (commandId == -1L) {
                                    if (!this.successResults.contains(device)) {
                                        this.successResults.add(device);
                                    }
                                } else {
                                    this.activeIds.add(commandId);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // not a per-device task: run the next step and track its task id
                    Long commandId2 = runStep(message.task.state);
                    this.activeIds.add(commandId2);
                }
            }
        }
    }
}
