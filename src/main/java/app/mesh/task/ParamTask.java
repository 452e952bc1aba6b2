/*
 * Sends a brightness command built from index and value through postRepeated, then reports the
 * task finished and completed in the same call without waiting for a reply.
 */
package app.mesh.task;

import app.mesh.sync.MeshDiscoverSource;

public class ParamTask extends MeshTask {
    public int index;
    public int value;

    public ParamTask(MeshDiscoverSource target, int index, int value) {
        super(target);
        this.index = index;
        this.value = value;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        // Processing is replaced by Completed before execute returns.
        state = TaskState.Processing;
        String.format("doTask %s", target.sourceId);
        postRepeated(() -> getApi().sendBrightnessCommand(this.index, this.value),
                1, 5);
        result.finished = true;
        result.scheduled = true;
        state = TaskState.Completed;
        return result;
    }
}
