/*
 * Carries the four flags a task's execute or onReply returns to its queue; create gives the same
 * all-false state as the default constructor.
 */
package app.mesh.task;

public class TaskResult {
    public boolean scheduled;
    public boolean finished;
    public boolean paused;
    public boolean completedNow;

    public static TaskResult create() {
        TaskResult result = new TaskResult();
        result.scheduled = false;
        result.finished = false;
        result.paused = false;
        result.completedNow = false;
        return result;
    }
}
