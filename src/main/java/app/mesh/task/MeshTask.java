/*
 * Base class for queued mesh tasks bound to a CommandSource. Each instance takes an id from a
 * shared static counter and starts in Created. Subclasses implement execute and may override
 * onReply and onNotify, whose defaults return an empty TaskResult. postRepeated schedules the
 * actual sends on the device manager's callback handler, reached through the target's scheduler.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.DeviceManager;
import app.db.entity.Device;
import l.a.a.gen1.Gen1Packet;
import app.mesh.sync.CommandSource;

public abstract class MeshTask {

    /**
     * The counter is read and then incremented, so the first task gets id 1 and the counter moves
     * to 2.
     */
    public long taskId = nextTaskId++;
    public static long nextTaskId = 1;

    public CommandSource target;
    public int retryCount;

    public enum TaskState {
        Created,
        Processing,
        Superseded,
        Cancelled,
        TimedOut,
        Completed
    }

    public TaskState state;
    public MeshTask(CommandSource commandSource) {
        this.target = commandSource;
        this.state = TaskState.Created;
        this.retryCount = 0;
        String.format("new task: %s %s task id: %d", this.getClass().getSimpleName(), commandSource.getName(), taskId);
    }

    public abstract TaskResult execute();

    public DeviceManager getApi() {
        return this.target.scheduler.config;
    }

    public TaskResult onReply(@Nullable Device device, int opcode, byte[] payload, boolean isGroup) {
        return new TaskResult();
    }

    public TaskResult onNotify(Gen1Packet packet) {
        return new TaskResult();
    }

    @Override
    public boolean equals(Object other) {
        // Any two tasks of the same concrete class compare equal, whatever their targets or
        // fields; PresetLevelTask narrows this to the preset type.
        return this.getClass() == other.getClass();
    }

    /**
     * Posts the runnable repeat times at offsets of i * delay milliseconds. For example, repeat 3
     * with delay 5 posts at 0, 5 and 10 ms.
     */
    public void postRepeated(Runnable task, int repeat, int delay) {
        for (int i = 0; i < repeat; i++) {
            getApi().callbackThread.getHandler().postDelayed(task, i * delay);
        }
    }
}
