/*
 * Shared scheduler that runs CommandSources by priority on a Handler. addToQueue holds each source
 * at most once, in the highest priority requested. processQueue pops sources from High, then
 * Normal, then Low. It gives each source its current task, or the first task from the source's own
 * lists, executes it and ends it when finished. A run stops early when a result is scheduled.
 * scheduleProcessQueue starts each run no sooner than 100 ms after the previous run began.
 */
package app.mesh.sync;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.mesh.task.MeshTask;
import app.mesh.task.TaskResult;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class TaskQueue {
    /**
     * Guards the three source lists and queuedCount; each CommandSource's task lists are locked
     * separately.
     */
    public final Object lock = new Object();
    /**
     * Start time of the last processQueue run. It begins one second in the past, so the first
     * scheduled run gets no delay.
     */
    public LocalDateTime nextProcessTime;
    public Runnable processRunnable = this::processQueue;
    public ArrayList<CommandSource> highQueue;
    public ArrayList<CommandSource> lowQueue;
    public ArrayList<CommandSource> normalQueue;
    /**
     * Number of sources across the three lists, kept in step by addToQueue and processQueue.
     */
    public int queuedCount;
    public Handler handler;

    public enum Priority
    {
        Low,
        Normal,
        High
    }

    public TaskQueue() {
        LocalDateTime now = LocalDateTime.now();
        nextProcessTime = now.minusSeconds(1l);
        synchronized (this.lock) {
            this.lowQueue = new ArrayList<>(30);
            this.normalQueue = new ArrayList<>(30);
            this.highQueue = new ArrayList<>(30);
            this.queuedCount = 0;
            if (this.handler != null) {
                this.handler.removeCallbacks(this.processRunnable);
            }
        }
    }

    public void addToQueue(CommandSource source, Priority priority) {
        synchronized (this.lock) {
            ArrayList<Priority> priorities = new ArrayList<Priority>(Arrays.asList(Priority.High, Priority.Normal, Priority.Low));
            Iterator<Priority> iter = priorities.iterator();
            while (iter.hasNext()) {
                Priority prio = iter.next();
                if (prio != priority) {
                    continue;
                }
                ArrayList<CommandSource> queue = getQueue(prio);
                boolean queuedHigher = false;
                // Checks only the priorities above this one. For Normal (ordinal 1) that is High
                // (2); for High the loop does nothing.
                for (int j = prio.ordinal() + 1; j < Priority.values().length; j++) {
                    queuedHigher |= getQueue(Priority.values()[j]).contains(source);
                }
                if (!queue.contains(source) && !queuedHigher) {
                    queue.add(source);
                    queuedCount++;
                    // a source is only queued once, at its highest requested priority
                    int i = prio.ordinal() - 1;
                    while (i >= 0) {
                        Priority lessPrio = Priority.values()[i];
                        queue = getQueue(lessPrio);
                        if (queue.contains(source)) {
                            String.format("removeFromQueue %s %s", source.getName(), lessPrio);
                            queuedCount--;
                            queue.remove(source);
                        }
                        i--;
                    }
                }
                break;
            }
            // A count of exactly 1 means the first source has arrived in an empty queue, so
            // processing is started. Any pending run is replaced, so only one stays posted.
            if (queuedCount == 1) {
                TaskQueue tq = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tq.scheduleProcessQueue();
                    }
                }, 0);
            }
        }
    }

    public final ArrayList<CommandSource> getQueue(Priority priority) {
        int i = priority.ordinal();
        if (i == 0) {
            return lowQueue;
        } else {
            if (i == 1) {
                return normalQueue;
            }
        }
        return highQueue;
    }

    public final void processQueue() {
        // Recorded at the start, so the next run is spaced from when this one began.
        nextProcessTime = LocalDateTime.now();
        // Each priority is visited once per run, so a source re-added at High while Normal is
        // draining waits for the next run.
        for (Priority priority : Arrays.asList(Priority.High, Priority.Normal, Priority.Low)) {
            String appendVal = "processQueue: priority: " + priority;
            boolean complete = false;

            while (true) {

                CommandSource source = null;
                synchronized (lock) {
                    String msg = "dequeue: priority: " + priority;

                    ArrayList<CommandSource> queue = getQueue(priority);
                    if (queue.size() != 0) {
                        queuedCount--;
                        source = queue.remove(0);
                        String.format("dequeue %s %s", source.getName(), priority);
                    }
                }
                if (source == null) {
                    break;
                }

                source.getName();
                source.hashCode();

                MeshTask task;

                // If all of the source's lists are empty, currentTask stays null.
                if (source.currentTask == null) {
                    task = null;
                    Iterator priorityIter = Arrays.asList(Priority.High, Priority.Normal,
                            Priority.Low).iterator();

                    while (priorityIter.hasNext()) {
                        Priority prio = (Priority) priorityIter.next();
                        ArrayList queue = source.getQueue(prio);
                        MeshTask dequeued = null;
                        synchronized (queue) {
                            if (queue.size() > 0) {
                                dequeued = (MeshTask) queue.remove(0);
                            }
                        }

                        if (dequeued != null) {
                            task = dequeued;
                            String.format("dequeueTask: %s %s %s id:%d",
                                    source.getName(),
                                    task.getClass().getSimpleName(), prio, task.taskId);
                            break;
                        }
                    }

                    source.currentTask = task;
                }

                TaskResult result;

                // A source that still holds a task, such as one re-requested by
                // reenqueueCurrentTask, runs that same task again. Ending it with reschedule false
                // lets enqueueNextTask re-add the source if it has more tasks. An unfinished task
                // stays current and is not re-added here.
                MeshTask current = source.currentTask;
                if (current != null) {
                    String.format("%s %s taskId:%d stage:%d", current.getClass().getSimpleName(),
                            source.getName(), source.currentTask.taskId, source.currentTask.retryCount);
                    result = current.execute();
                    if (result.finished) {
                        source.endTask(current, false);
                    }
                } else {
                    result = new TaskResult();
                    result.finished = true;
                }

                // stop this run; remaining sources are handled by the next one
                if (result.scheduled) {
                    complete = true;
                    break;
                }
            }

            if (complete) {
                break;
            }
        }
        // Sources left over, including those re-added during this run, get a further run.
        if (queuedCount > 0) {
            scheduleProcessQueue();
        }
    }

    public final void scheduleProcessQueue() {
        ChronoUnit MILLIS = ChronoUnit.MILLIS;
        LocalDateTime ld1 = LocalDateTime.now();
        // Example: the last run began at t. A call at t+30 ms gives a 70 ms delay, and a call at
        // t+250 ms gives a negative gap that clamps to 0.
        LocalDateTime nextTime = nextProcessTime.plus(100, ChronoUnit.MILLIS);

        long timeMillis = Math.max(ld1.until(nextTime, MILLIS), 0l);
        String.format("startProcessQueue delay:%d", timeMillis);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.processRunnable);
            handler.postDelayed(this.processRunnable, timeMillis);
        }
    }
}
