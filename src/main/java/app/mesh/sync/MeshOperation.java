package app.mesh.sync;

import android.os.Handler;

import app.mesh.task.HeatThresholdTask;
import app.mesh.task.MeshTask;
import app.mesh.task.RequestStatusTask;

import o.c.a.e_2;

/**
 * Base for sources that queue mesh tasks. Each run method returns the queued task's id.
 */
public abstract class MeshOperation extends CommandSource {

    public MeshOperation(int ownerId, int location, MeshCache manager, Handler handler) {
        super(ownerId, location, manager, handler);
    }

    public e_2 startTime = e_2.I().H(1L);
    public e_2 endTime = e_2.I().H(1L);
    public e_2 timeout = e_2.I().H(1L);
    public e_2 retryDelay = e_2.I().H(1L);

    public TaskQueue.Priority defaultPriority() {
        return TaskQueue.Priority.Low;
    }

    /**
     * Queues a RequestStatusTask at Low priority unless a subclass overrides defaultPriority.
     */
    public long runDefault() {
        return runWithPriority(defaultPriority());
    }

    public long runWithPriority(TaskQueue.Priority priority) {
        MeshTask task = new RequestStatusTask(this);
        enqueueTask(task, priority);
        return task.taskId;
    }
    /**
     * Queues a HeatThresholdTask at Normal priority with this source's location.
     */
    public long runWithLocation(int value) {
        HeatThresholdTask task = new HeatThresholdTask(this, value, location);
        enqueueTask(task, TaskQueue.Priority.Normal);
        return task.taskId;
    }

    public abstract int lowLevelCount();
    public abstract int highLevelCount();
}
