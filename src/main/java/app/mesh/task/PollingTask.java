/*
 * Shared send-and-wait logic for button and scene commands. execute checks that the node is
 * usable, draws a session id on the first run, and calls the subclass's sendCommand up to five
 * times, two seconds apart. It then waits five more seconds and times out, posting a
 * CancelCommand. onReply matches an acknowledgement by command id, byte 3 and the optional
 * matchesPacket hook. It then cancels the resends and hands the packet to onPacket before
 * completing.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.eventbus.EventBus;

import app.core.CancelCommand;
import app.core.DataModelManager;
import app.db.entity.Device;
import app.db.entity.Household;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

/**
 * A task that sends a command to a mesh node and
 * waits for the matching acknowledgement, resending
 * the command a limited number of times.
 */
public abstract class PollingTask extends MeshTask {

    public MeshDevice scheduler;
    /**
     * Holds the button or index that a reply's byte 3 must equal for the reply to match this task.
     */
    public int onOffState;
    public int sessionId;
    public int commandId;

    /**
     * The third argument is stored in commandId, and sendCommand implementations pass that value
     * to the API; sessionId is set separately in execute.
     */
    public PollingTask(MeshDevice mode, int onOffState, int commandId) {
        super(mode);
        this.scheduler = mode;
        this.onOffState = onOffState;
        this.commandId = commandId;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;
        logTask();

        // A node with no mesh address, or one still pending pairing, cannot be sent to, so the
        // task is cancelled before any session id is drawn.
        if (scheduler.sourceId == 0 || scheduler.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        //if we haven't sent any commands yet
        if (this.retryCount == 0) {
            //generate a new sessionId
            sessionId = MeshCache.getInstance().nextRateCount();
            // Set only when retryCount is 0, so every resend reuses the first session id and the
            // target's pendingCount matches it.
            target.pendingCount = sessionId;
        }

        // Runs with retryCount 0 to 4 send; the run with 5 only waits 5000 ms; the run with 6
        // times out and posts a CancelCommand with a null argument.
        if (this.retryCount > 5) { //time out if we still have tasks
            state = TaskState.TimedOut;
            result.finished = true;
            EventBus.getDefault().post(new CancelCommand(null));
        } else if (this.retryCount > 4) {
            this.retryCount += 1;
            this.scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
        } else {
            sendCommand();
            result.scheduled = true;

            this.retryCount += 1;
            this.scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
        }

        return result;
    }

    public abstract void sendCommand();

    public void logTask() {
        String name = getClass().getSimpleName();
        String.format("doTask %s %s (buttonId: %d)", target.sourceId, target.getName(), onOffState);
    }

    @Override
    public TaskResult onReply(@Nullable Device sender, int packetType, byte[] message, boolean groupPacket) {
        TaskResult result = new TaskResult();

        // The minimum length comes from getMaxRetries: 5 by default, which covers the byte 4 that
        // DeviceCommandTask reads, and 4 in SceneSettingTask.
        if (65288 == packetType &&
                message.length >= getMaxRetries()) {
            int commandId = (message[2] & 0xff) + 65280;
            int buttonId = message[3] & 0xff;

            // The reply id is 0xFF00 plus byte 2. It must equal the subclass's getCommandId, pass
            // matchesPacket and carry onOffState in byte 3.
            if (getCommandId() == commandId && matchesPacket(packetType, message) &&
                    onOffState == buttonId) {
                Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
                // Without a current household, the match is ignored and the task stays queued.
                if (household == null) {
                    return result;
                }
                // Cancelled before onPacket, so the queued resends stop even if onPacket throws.
                this.scheduler.cancelTask(this);

                onPacket(household, sender, packetType, message, groupPacket);

                result.finished = true;
                result.completedNow = true;
                state = TaskState.Completed;
            }
        }

        return result;
    }

    public abstract void onPacket(Household household, @Nullable Device sender, int packetType, byte[] message, boolean groupPacket);

    /**
     * Subclasses override this hook to add packet checks; by default every reply that passes the
     * command and button checks matches.
     */
    public boolean matchesPacket(int packetType, byte[] message) {
        return true;
    }

    public abstract int getCommandId();

    public int getMaxRetries() {
        return 5;
    }

    @Override
    public boolean equals(Object other) {
        // Equality needs the exact same subclass and onOffState, so the same button sent by two
        // task types counts as different.
        return other != null && other.getClass() == this.getClass()
                && ((PollingTask) other).onOffState == onOffState;
    }
}
