/*
 * Holds no state; the constructor accepts a task id and keeps nothing.
 */
package app.mesh.sync;

public class TaskIdHolder {

    public TaskIdHolder(int taskId) {
    }
}
