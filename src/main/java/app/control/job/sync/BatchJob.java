/*
 * Runs one mesh command per item of a list, with at most ten in flight at once, and reports the
 * outcome as lists of devices. startEntry dispatches items through runItem and maps each returned
 * task id to the device from toResult. When a dispatched task ends, onJobTaskEndedEvent files that
 * device as succeeded or failed, and the inherited handler calls runStep with the task's state,
 * which counts it and refills free slots. When successes plus failures reach the item count, a
 * GroupRecordsLoader event carries the results, or fail posts GroupRecordsTask if any item failed.
 */
package app.control.job.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.entity.Device;
import app.mesh.sync.GroupRecordsLoader;
import app.mesh.sync.GroupRecordsTask;
import app.mesh.sync.PlainCommand;
import app.mesh.sync.TaskEventMessage;
import app.mesh.task.MeshTask;

import app.eventbus.EventBus;

public abstract class BatchJob<T> extends Job {

    public int batchSize;
    public List<T> items;

    public List<Job.TaskEntry> entries = new ArrayList<>();

    public int successCount = 0;
    public int failCount = 0;
    /**
     * Dispatched tasks whose end event has not arrived yet; startEntry stops dispatching while
     * this is 10.
     */
    public int inFlight = 0;

    /**
     * Maps a task id to the device built by toResult for that item, read back when the task's end
     * event arrives.
     */
    public final Map<Long, Device> resultsByTaskId = new HashMap<>();
    public final List<Device> successResults = new ArrayList<>();
    public final List<Device> failedResults = new ArrayList<>();

    public BatchJob(List<T> items, int batchSize) {
        // The list is copied, so later changes to the caller's list do not shift the items that
        // entryStep indexes.
        this.items = new ArrayList<>(items);
        this.batchSize = batchSize;
        // Runs from the constructor, so a subclass override of initEntries executes before the
        // subclass's own field initializers.
        initEntries();
    }

    @Override
    public List<Job.TaskEntry> getEntries() {
        return entries;
    }

    /**
     * Starts the command for one item and returns its task id, or -1 to have the item counted as
     * an immediate success that uses no slot.
     */
    public abstract long runItem(T item);

    public abstract Device toResult(T elem);

    @Override
    public long runStep(MeshTask.TaskState taskState) {
        try {
            Job.TaskEntry entry = entries.get(entryIndex);
            String stepName = entry.key;
            // Created starts work and Completed counts a success. Every other state
            // counts a failure and frees an in-flight slot.
            switch (taskState) {
                case Completed:
                    inFlight--;
                    successCount++;
                    break;
                case Created:
                    activeIds.add(startEntry(entry));
                    break;
                case Cancelled:
                case TimedOut:
                case Superseded:
                default:
                    inFlight--;
                    failCount++;
                    break;
            }
            // Progress is posted only while items remain; the final counts go out in the Done or
            // failure event instead.
            if (successCount + failCount < entryCount) {
                EventBus.getDefault().post(new PlainCommand(this, entryIndex, successCount + failCount, entryCount, entry.name));
            }

            // everything has been done
            if (successCount + failCount >= entryCount) {
                entry.state = JobState.Completed;
                // With the single entry, startEntry has already pushed entryStep to entryCount by
                // now, so this is normally false and the job goes on through moveToNextEntry.
                boolean issueNextStep = entryStep + 1 < entryCount;
                if (issueNextStep) {
                    entryStep++;
                }
                if (!issueNextStep) {
                    boolean hasNextStep = moveToNextEntry();
                    if (!hasNextStep) {
                        state = JobState.Completed;
                        // The job state stays Completed even with failures; only the posted event
                        // type differs, e.g. 3 failures out of 20 give GroupRecordsTask with "3
                        // commands failed".
                        if (failCount > 0) {
                            return fail(state, failCount + " commands failed");
                        }
                        EventBus.getDefault().post(new GroupRecordsLoader(this, entryIndex, entryStep, entryCount, "Done", successCount, failCount, inFlight, successResults, failedResults));
                        unregister();
                        return -1;
                    } else {
                        entry = entries.get(entryIndex);
                    }
                }
            } else if (entryStep >= entryCount) {
                // Every item is dispatched but some are still in flight, so start nothing and wait
                // for their end events.
                return -1;
            }
            // Refills the slot just freed. With 25 items, the first call dispatches 10, and each
            // end event then dispatches one more until entryStep reaches 25.
            return startEntry(entry);
        } catch (Exception e) {
            e.printStackTrace();
            return fail(JobState.Cancelled, "Job unknown error");
        }
    }

    /**
     * A single entry whose name is the only one startEntry accepts.
     */
    public void initEntries() {
        entries = new ArrayList<>();
        entries.add(new Job.TaskEntry("Base Batch Job Task"));
    }

    /**
     * Marks the current entry and the job with the given state, stops event delivery, and posts
     * the counts and both result lists.
     */
    public final long fail(JobState state, String message) {
        entries.get(entryIndex).state = state;
        this.state = state;
        unregister();
        EventBus.getDefault().post(new GroupRecordsTask(this, entryIndex, entryStep, entryCount, message, successCount, failCount, inFlight, successResults, failedResults));
        return -1;
    }

    public boolean moveToNextEntry() {
        if (entryIndex + 1 < entries.size()) {
            entryIndex++;
            entryStep = 0;
            return true;
        }
        return false;
    }

    public long startEntry(Job.TaskEntry entry) {
        boolean matched = true;
        switch (entry.name) {
            case "Base Batch Job Task":
                break;
            default:
                matched = false;
        }
        // An entry with any other name dispatches nothing.
        if (!matched) return -1;

        // Initialize on first open
        if (entryStep == 0) {
            entryCount = items.size();
            successCount = 0;
            failCount = 0;
            inFlight = 0;
        }
        // With no items this returns before dispatching; runStep then sees 0 + 0 >= 0 and reports
        // Done with empty result lists.
        if (entryCount == 0) return -1;

        // At most 10 items in flight at once
        while (inFlight < 10 && entryStep < entryCount) {
            // Locks are taken activeIds first, then resultsByTaskId, the same order as in
            // onJobTaskEndedEvent.
            synchronized (activeIds) {
                synchronized (resultsByTaskId) {
                    T elem = items.get(entryStep++);
                    long taskId = runItem(elem);

                    if (taskId == -1) {
                        // An immediate success takes no slot, so the loop keeps going; if every
                        // item returns -1, all are counted in one call and runStep completes the
                        // job on the same pass.
                        successCount++;
                    } else {
                        inFlight++;
                        activeIds.add(taskId);
                        resultsByTaskId.put(taskId, toResult(elem));
                    }
                }

            }
        }
        // Returns -1 because the task ids were already added to activeIds directly above.
        return -1;
    }

    /**
     * Files the device before calling super, because super calls runStep, which may post the final
     * event that must include this result; events for ids the job did not start are ignored.
     */
    @Override
    public void onJobTaskEndedEvent(TaskEventMessage event) {
        synchronized (activeIds) {
            if (activeIds.contains(event.task.taskId)) {
                synchronized (resultsByTaskId) {
                    Device device = resultsByTaskId.get(event.task.taskId);
                    if (device != null) {
                        // The contains checks keep a device from appearing twice in the same list.
                        if (!successResults.contains(device) && event.task.state == MeshTask.TaskState.Completed) {
                            successResults.add(device);
                        } else if (!failedResults.contains(device) && event.task.state != MeshTask.TaskState.Completed) {
                            failedResults.add(device);
                        }
                    }
                }
            }
        }
        super.onJobTaskEndedEvent(event);
    }
}
