package app.control.job.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.db.entity.AccountMember;
import app.db.entity.Device;
import app.db.entity.DeviceStatus;
import app.mesh.sync.MapParamCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.OptionalMapCommand;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskQueue;
import app.mesh.task.MeshTask;
import app.mesh.task.PairUnassociatedTask;

import app.eventbus.EventBus;

/**
 * Sends a device the settings listed in jobs, one entry after the other. An entry built with a bit
 * of the pending-task mask clears that bit in the device's DeviceStatus when it completes.
 */
public abstract class PendingTaskJob extends Job {
    public Context context;
    public Device device;
    public Device originalDevice;
    public MeshDevice controller;
    public int slot;
    public int pendingFlags;
    public boolean withUnpair;
    public boolean skipSync;
    public List<TaskEntry> jobs = new ArrayList<>();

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
        this.controller = MeshCache.getInstance().getOrCreateDevice(device, slot);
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

    @Override
    public long runStep(MeshTask.TaskState taskState) {
        try {
            TaskEntry entry = jobs.get(entryIndex);
            if (taskState == MeshTask.TaskState.Cancelled || taskState == MeshTask.TaskState.Superseded) {
                return fail(JobState.Cancelled, "Job task cancelled");
            } else if (taskState == MeshTask.TaskState.TimedOut) {
                return fail(JobState.TimedOut, "Job task timeout");
            } else if (taskState == MeshTask.TaskState.Completed) {
                if (entryStep + 1 < entryCount) {
                    entryStep++;
                } else {
                    entry.state = JobState.Completed;
                    if (entry.priority != 0) {
                        DeviceStatus.clearPendingTasks(device, entry.priority);
                    }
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
                    return runStep(MeshTask.TaskState.Completed);
                }
                entry = jobs.get(entryIndex);
            }

            entry.state = JobState.Processing;
            entryCount = 1;
            EventBus.getDefault().post(new PlainCommand(this, entryIndex, entryStep, entryCount, entry.key));
            long taskId = startEntry(entry);
            // An entry with nothing to send is done at once.
            if (taskId == -1) {
                return runStep(MeshTask.TaskState.Completed);
            }
            return taskId;
        } catch (Exception e) {
            e.printStackTrace();
            return fail(JobState.Cancelled, "Job unknown error");
        }
    }

    /**
     * Sends the entry's command at entryStep; returns the id of the task to wait for, or -1.
     */
    public long startEntry(TaskEntry entry) {
        AccountMember account = DataModelManager.INSTANCE.getCurrentAccountMember();
        switch (entry.name) {
            case "Association": {
                MeshTask pair = new PairUnassociatedTask(controller, device, account.uuid);
                controller.enqueueTask(pair, TaskQueue.Priority.High);
                return pair.taskId;
            }
            case "Pairing":
                return controller.sendLocationWithRetry(device, 0, account.householdId, false);
            case "Device Mode":
                return controller.sendDeviceTypeUpdate(device, device.deviceType);
            case "Pulse Mode":
                return controller.setRelayMode(device, device.relayMode);
            default:
                return -1;
        }
    }

    public final long fail(JobState state, String message) {
        jobs.get(entryIndex).state = state;
        this.state = state;
        unregister();
        EventBus.getDefault().post(new OptionalMapCommand(this, entryIndex, entryStep, entryCount, message));
        return -1;
    }

    public final boolean moveToNextEntry() {
        if (entryIndex + 1 < jobs.size()) {
            entryIndex++;
            entryStep = 0;
            return true;
        }
        return false;
    }
}
