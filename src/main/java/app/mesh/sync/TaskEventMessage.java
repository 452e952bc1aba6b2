/*
 * Event bus message carrying the task that CommandSource.endTask ended.
 */
package app.mesh.sync;

import app.mesh.task.MeshTask;

public class TaskEventMessage {
    public final MeshTask task;

    public TaskEventMessage(MeshTask task) {
        this.task = task;
    }
}
