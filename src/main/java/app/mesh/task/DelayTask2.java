package app.mesh.task;

import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

/**
 * A task that only waits: the first run re-enqueues itself
 * after the given delay, the second run completes it.
 */
public class DelayTask2 extends MeshTask {

    public MeshDevice scheduler;
    public int delayMs;

    public DelayTask2(MeshDevice scheduler, int delayMs) {
        super(scheduler);
        this.scheduler = scheduler;
        this.delayMs = delayMs;
    }

    @Override
    public TaskResult execute() {
        String.format("doTask %s %s", target.sourceId, target.getName());
        TaskResult result = new TaskResult();

        // retryCount is bumped before re-enqueueing so the re-run takes the else branch. For
        // example, a delayMs of 3000 completes the task about 3 s after the first run.
        if (this.retryCount == 0) {
            state = TaskState.Processing;
            this.retryCount += 1;
            scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, this.delayMs);
        } else {
            state = TaskState.Completed;
            result.finished = true;
        }

        return result;
    }

}
