/*
 * Base for jobs that run a list of TaskEntry steps driven by mesh task events. register subscribes
 * the job to the EventBus, marks it Processing and calls runStep(Created), and the task id that
 * runStep returns goes into activeIds. When a TaskEventMessage names an id in activeIds, that id
 * is removed and runStep is called with the task's final state, so each step starts the next.
 * entryIndex, entryStep and entryCount form the cursor that subclasses move.
 */
package app.control.job.sync;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.mesh.sync.TaskEventMessage;
import app.mesh.task.MeshTask;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class Job {
    public enum JobState { Created, Processing, Cancelled, TimedOut, Completed }

    /**
     * A named step whose key defaults to the name and priority to 0, with state starting at
     * Created.
     */
    public static class TaskEntry {
        public String name;
        public String key;
        public JobState state;
        public int priority;

        public TaskEntry(String name){
            this.name = name;
            this.key = name;
            this.state = JobState.Created;
            this.priority = 0;
        }
        public JobState getState(){
            return this.state;
        }
        public TaskEntry(String name, String key){
            this.name = name;
            this.key = key;
            this.state = JobState.Created;
            this.priority = 0;
        }

        public TaskEntry(String name, String key, int priority){
            this.name = name;
            this.key = key;
            this.state = JobState.Created;
            this.priority = priority;
        }
    }

    /**
     * A counter shared by all jobs; each new job takes the next id.
     */
    public static long nextJobId = 1;
    public int entryIndex = 0;
    public int entryStep = 0;
    public int entryCount = 0;

    /**
     * Ids of tasks whose end event the job is waiting for; also the lock shared with subclasses
     * and the event handler.
     */
    public final Set<Long> activeIds = new HashSet<>();

    public long jobId = nextJobId++;
    public JobState state = JobState.Created;

    /**
     * Only an unstarted or running job becomes Cancelled, and finished states are kept, but event
     * delivery stops in every case.
     */
    public void cancel() {
        JobState current = this.state;
        if (current == JobState.Created || current == JobState.Processing) {
            state = JobState.Cancelled;
        }
        unregister();
    }

    public void unregister(){
        activeIds.clear();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Unlike reset, this registers again and starts the first step at once, returning the job id.
     */
    public long restart() {
        entryIndex = 0;
        entryStep = 0;
        entryCount = 0;
        return register();
    }
    /**
     * Back to the first entry without registering; entries already Completed stay so and are
     * skipped when the job runs again.
     */
    public void reset() {
        entryIndex = 0;
        entryStep = 0;
        entryCount = 0;
        state = JobState.Created;
    }

    public abstract List<Job.TaskEntry> getEntries();
    public long register() {
        activeIds.clear();
        EventBus.getDefault().register(this);
        state = JobState.Processing;
        // runStep runs on the calling thread before register returns, so the first task may
        // already be queued when the id comes back.
        activeIds.add(runStep(MeshTask.TaskState.Created));
        return jobId;
    }
    public abstract long runStep(MeshTask.TaskState taskState);

    /**
     * POSTING runs this handler on the thread that posted the event, so runStep runs there too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onJobTaskEndedEvent(TaskEventMessage event) {
        synchronized (activeIds) {
            Arrays.toString(this.activeIds.toArray());
            // Events for tasks the job did not start are ignored.
            if (activeIds.contains(event.task.taskId)) {
                activeIds.remove(event.task.taskId);
                activeIds.add(runStep(event.task.state));
            }
        }
    }
}
