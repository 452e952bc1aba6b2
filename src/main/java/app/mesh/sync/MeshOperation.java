/*
 * Base for mesh objects that can queue status and threshold tasks. runDefault uses
 * defaultPriority, which is Low unless a subclass overrides it, and runWithPriority enqueues a
 * RequestStatusTask. runWithLocation enqueues a HeatThresholdTask at Normal priority. Each returns
 * the queued task's id.
 */
package app.mesh.sync;

import android.os.Handler;

import app.mesh.task.HeatThresholdTask;
import app.mesh.task.MeshTask;
import app.mesh.task.RequestStatusTask;

import org.threeten.bp.LocalDateTime;

public abstract class MeshOperation extends CommandSource {

    public MeshOperation(int ownerId, int location, MeshCache manager, Handler handler) {
        super(ownerId, location, manager, handler);
    }

    /**
     * All four times start a year in the past, so any comparison with now sees them as already
     * passed.
     */
    public LocalDateTime startTime = LocalDateTime.now().minusYears(1L);
    public LocalDateTime endTime = LocalDateTime.now().minusYears(1L);
    public LocalDateTime timeout = LocalDateTime.now().minusYears(1L);
    public LocalDateTime retryDelay = LocalDateTime.now().minusYears(1L);

    public TaskQueue.Priority defaultPriority() {
        return TaskQueue.Priority.Low;
    }

    public long runDefault() {
        return runWithPriority(defaultPriority());
    }

    public long runWithPriority(TaskQueue.Priority priority) {
        MeshTask task = new RequestStatusTask(this);
        enqueueTask(task, priority);
        return task.taskId;
    }
    public long runWithLocation(int value) {
        HeatThresholdTask task = new HeatThresholdTask(this, value, ownerId);
        enqueueTask(task, TaskQueue.Priority.Normal);
        return task.taskId;
    }

    public abstract int lowLevelCount();
    public abstract int highLevelCount();
}
