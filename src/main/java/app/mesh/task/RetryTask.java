/*
 * Sends an on or off toggle, chosen by enable, for one channel of a mesh device, repeating until a
 * retry limit or, for the off case, until a matching reply arrives. Each pass hands the send to
 * postRepeated and re-queues the task at high priority. The first pass takes a rate count from
 * MeshCache, writes it to the target's pendingCount and tags every send with it.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.db.entity.Device;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class RetryTask extends MeshTask {
    public MeshDevice device;
    public boolean enable;
    public int channel;
    public int rateCount;

    public RetryTask(MeshDevice device, boolean enable, int channel) {
        super(device);
        this.device = device;
        this.enable = enable;
        this.channel = channel;
    }

    @Override
    public TaskResult execute() {
        TaskResult tr = new TaskResult();
        state = TaskState.Processing;
        String.format("doTask %s %s", target.sourceId, target.getName());
        if (device.sourceId==0 || device.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            tr.finished = true;
        } else {
            if (retryCount == 0) {
                rateCount = MeshCache.getInstance().nextRateCount();
                target.pendingCount = rateCount;
            }
            if (enable) {
                // Enabling sends on passes 0 to 4, one second apart, and completes on the sixth
                // pass without sending.
                if (retryCount > 4) {
                    state = TaskState.Completed;
                    tr.finished = true;
                } else {
                    postRepeated(() -> getApi().sendToggleCommand(device.sourceId, true, rateCount, channel), 1, 5);
                    tr.scheduled = true;
                    retryCount++;
                    this.device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1000);
                }
            } else {
                // Disabling sends on passes 0 to 7; pass 8 only waits five seconds more, and pass
                // 9 marks the task timed out if no reply has completed it.
                if (retryCount > 8) {
                    state = TaskState.TimedOut;
                    tr.finished = true;
                } else if (retryCount > 7)  {
                    retryCount++;
                    this.device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
                } else {
                    postRepeated(() -> getApi().sendToggleCommand(device.sourceId, false, rateCount, channel), 1, 5);
                    tr.scheduled = true;
                    retryCount++;
                    this.device.reenqueueCurrentTask(this, TaskQueue.Priority.High, 1000);
                }
            }
        }
        return tr;
    }

    @Override
    public TaskResult onReply(@Nullable Device device, int commandBase, byte[] data, boolean encrypted) {
        TaskResult tr = new TaskResult();
        if (0x00FF08 == commandBase) {
            if (data.length >= 3) {
                if (!enable) {
                    // The reply's third byte is added to 0xFF00, so a byte of 0x12 gives 0xFF12,
                    // which is 65298; only that match cancels the queued retries and completes the
                    // task.
                    int commandId = 0xFF00 + (data[2] & 0xFF);
                    if (65298 == commandId) {
                        this.device.cancelTask(this);
                        tr.finished = true;
                        tr.completedNow = true;
                        state = TaskState.Completed;
                    }
                }
            }
        }

        return tr;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two RetryTask instances with the same enable flag are equal, whatever their device,
        // channel or rate count.
        return (obj instanceof  RetryTask && ((RetryTask) obj).enable == enable);
    }
}
