/*
 * Per-source task scheduling: each source keeps three priority task lists plus one current task,
 * and asks the shared queue in scheduler.settings for a turn through addToQueue. enqueueTask adds
 * or replaces a task, and when the source is idle, enqueueNextTask requests a turn at the priority
 * of its best non-empty list. endTask clears the current task and requests the next turn. Delayed
 * retries are posted to the handler with this source as the token, so cancelTask and reset can
 * remove them. reset installs fresh lists and cancels the old contents later on the handler
 * thread.
 */
package app.mesh.sync;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.db.entity.Device;
import app.db.entity.ThermostatSettings.OperatingMode;
import app.db.entity.ThermostatSettings.SensorMode;
import app.control.PowerState2;
import app.mesh.task.MeshTask;

import app.eventbus.EventBus;

public abstract class CommandSource {
    public int sourceId;
    public Integer ownerId;
    public MeshCache scheduler;
    public int pendingCount;
    public Handler handler;
    public ArrayList<MeshTask> highTasks;
    public ArrayList<MeshTask> lowTasks;
    public ArrayList<MeshTask> normalTasks;
    public MeshTask currentTask;
    public CommandState state;

    /**
     * equals compares only initialized, scanMode, retryCount, isLocked and hopCount; every other
     * field is ignored.
     */
    public class CommandState implements Cloneable {
        public float signalLevel;
        public OperatingMode speedMode;
        public boolean hasTimeout;
        public boolean isLocked;
        public boolean bleEnabled;
        public boolean isConnected;
        public boolean hasSession;
        public int hopCount;
        public boolean isPaired;
        public int maxHops;
        public boolean isVisible;
        public float batteryLevel;
        public Device.DeviceStatus pairState;
        public int retryCount;
        public int txPower;
        public boolean isSecure;
        public boolean isGateway;
        public boolean isRelay;
        public int packetCount;
        public float rssiValue;
        public boolean isBusy;
        public boolean isSleeping;
        public boolean isSynced;
        public SensorMode phyType;
        public PowerState2 scanMode;
        public boolean initialized;

        /**
         * Starts with scanMode Off, so two unchanged initialized states compare equal under the
         * Off rule in equals.
         */
        public CommandState() {
            this.scanMode = PowerState2.Off;
            this.pairState = Device.DeviceStatus.Paired;
        }

        @Override
        public boolean equals(Object rhs) {
            boolean z;
            if (rhs == null) {
                return false;
            }
            if (rhs == this) {
                return true;
            }
            if (!(rhs instanceof CommandSource.CommandState)) {
                return false;
            }
            CommandState cs = (CommandState)rhs;
            if (cs.initialized != this.initialized) {
                return false;
            }
            if (!this.initialized) {
                return true;
            }
            z = true;
            // two states that are both off are equal regardless of the other fields
            if ((cs.scanMode == this.scanMode) && (this.scanMode == PowerState2.Off)) {
                return z;
            }
            // Example: two states with the same non-Off scanMode, retryCount 2 and 2, the same
            // isLocked and hopCount 3 and 3 are equal even if their batteryLevel differs. With
            // retryCount 2 against 3 they are unequal.
            if ((cs.scanMode == this.scanMode) && (cs.retryCount == this.retryCount) &&
                    (cs.isLocked == this.isLocked) && (cs.hopCount == this.hopCount)) {
                return z;
            }
            return false;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public abstract String getName();

    /**
     * reset() runs here, so handler must be assigned before it. The cancellation it posts gets the
     * still-null lists and current task, which cancelAllTasks and cancelTasks skip.
     */
    public CommandSource(int sourceId, int ownerId, MeshCache scheduler, Handler handler) {
        this.sourceId = sourceId;
        this.ownerId = ownerId;
        this.scheduler = scheduler;
        this.handler = handler;
        reset();
    }

    /**
     * Removes only callbacks posted with this source as the token, such as a pending
     * reenqueueCurrentTask retry. currentTask stays set and no event is posted. If cmd is not
     * current, it only logs.
     */
    public void cancelTask(MeshTask cmd) {
        if (this.currentTask != null && this.currentTask == cmd) {
            // drop any callbacks in progress
            this.handler.removeCallbacksAndMessages(this);
        }
        else {
            Log.e("MeshCommandSource", String.format("cancelPendingCurrentTask error: task (%d) is not current (%s)", cmd.taskId,
                    this.currentTask == null ? "null" : Long.toString(this.currentTask.taskId)));
        }
    }

    /**
     * reschedule is true, so endTask posts the event without requesting a next turn. A null list
     * is skipped.
     */
    public void cancelTasks(ArrayList<MeshTask> tasks) {
        if (tasks != null) {
            Iterator<MeshTask> iter = tasks.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                MeshTask task = iter.next();
                task.state = MeshTask.TaskState.Cancelled;
                endTask(task, true);
            }
        }
    }

    /**
     * Always posts a TaskEventMessage. Only for the current task is currentTask cleared, and only
     * with reschedule false is the next turn requested.
     */
    public void endTask(MeshTask task, boolean reschedule) {
        String.format("endTask: %s %s task id: %d stage %d %s", task.getClass().getSimpleName(), getName(), task.taskId, task.retryCount,
                task.state);
        EventBus.getDefault().post(new TaskEventMessage(task));

        if (this.currentTask == task) {
            this.currentTask = null;
            if (!reschedule) {
                enqueueNextTask();
            }

        }
    }

    /**
     * Requests a single turn at the first non-empty priority, checked High, then Normal, then Low.
     * Example: High is empty and Normal holds two tasks, so it calls addToQueue(this, Normal). If
     * all lists are empty, nothing is requested.
     */
    public void enqueueNextTask() {
        if (this.currentTask != null) {
            Log.e("MeshCommandSource",
                    new StringBuilder().append("enqueueNextTask error: has" +
                            " current task ")
                            .append(getName()).toString());
        }

        else {
            Iterator<TaskQueue.Priority> prioIter = Arrays.asList(TaskQueue.Priority.High,
                    TaskQueue
                            .Priority.Normal, TaskQueue.Priority.Low).iterator();

            while (prioIter.hasNext()) {
                TaskQueue.Priority priority = prioIter.next();
                if (getQueue(priority).size() > 0) {
                    this.scheduler.settings.addToQueue(this, priority);
                    break;
                }
            }
        }

    }

    public void enqueueTask(MeshTask task, TaskQueue.Priority priority) {
        String.format("enqueuetask: %s %s %s id:%d", getName(), task.getClass().getSimpleName(), priority, task.taskId);
        ArrayList<MeshTask> queue = getQueue(priority);
        MeshTask replace = null;
        // Looks for a queued task equal to this one under MeshTask.equals. If one is found, the
        // new task takes its slot, so the queue position is kept.
        synchronized (queue) {
            int idx = 0;
            while (true) {
                if (idx < queue.size()) {
                    MeshTask queued = queue.get(idx);
                    if (queued.equals(task)) {
                        queue.set(idx, task);
                        replace = queued;
                        break;
                    }
                    idx++;
                    continue;

                }
                break;
            }
            if (replace == null) {
                queue.add(task);
            }
        }
        // The displaced task is marked Superseded and ended. No new turn is needed because the
        // list size is unchanged.
        if (replace != null) {
            replace.state = MeshTask.TaskState.Superseded;
            endTask(replace, false);
        }
        else if (this.currentTask == null) {
            enqueueNextTask();
        }
    }

    /**
     * Ordinal 0 maps to Low and 1 to Normal; High falls through to highTasks.
     */
    public final ArrayList<MeshTask> getQueue(TaskQueue.Priority priority) {
        switch (priority.ordinal()) {
            case 0:
                return this.lowTasks;
            case 1:
                return this.normalTasks;
        }
        return this.highTasks;
    }

    public void requestQueueProcessing(TaskQueue.Priority priority) {
        hashCode();
        this.scheduler.settings.addToQueue(this, priority);
        hashCode();
    }

    /**
     * Works on the lists passed in rather than on the fields, so reset can cancel the old lists
     * after installing new ones.
     */
    public void cancelAllTasks(MeshTask currentTask, ArrayList<MeshTask> low, ArrayList<MeshTask> normal, ArrayList<MeshTask> high) {
        if (currentTask != null) {
            currentTask.state = MeshTask.TaskState.Cancelled;
            endTask(currentTask, true);
        }
        cancelTasks(low);
        cancelTasks(normal);
        cancelTasks(high);
    }

    /**
     * currentTask stays set, so when the delayed turn arrives, processQueue executes the same task
     * again.
     */
    public void reenqueueCurrentTask(MeshTask task, TaskQueue.Priority priority, long delayms) {
        if (this.currentTask != null && this.currentTask == task) {
            this.handler.postAtTime(() -> requestQueueProcessing(priority), this, SystemClock.uptimeMillis() + delayms);
            return;
        }
        Log.e("MeshCommandSource", String.format("reenqueueCurrentTask error: task (%d) is not current (%s)", task.taskId,
                this.currentTask == null ? "null" : Long.toString(this.currentTask.taskId)));
    }

    public void reset() {
        // drain any callbacks in progress
        this.handler.removeCallbacksAndMessages(this);
        // These captures let the posted cancelAllTasks end the old tasks later, while tasks
        // enqueued after reset go into the new lists untouched.
        MeshTask current = this.currentTask;
        ArrayList<MeshTask> low = this.lowTasks;
        ArrayList<MeshTask> normal = this.normalTasks;
        ArrayList<MeshTask> high = this.highTasks;
        this.handler.post(() -> cancelAllTasks(current, low, normal, high));
        this.lowTasks = new ArrayList<>(2);
        this.normalTasks = new ArrayList<>(2);
        this.highTasks = new ArrayList<>(2);
        this.currentTask = null;
        this.state = new CommandState();
        this.state.initialized = true;
    }
}
