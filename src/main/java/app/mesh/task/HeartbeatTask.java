/*
 * Broadcasts a heartbeat. execute posts sendHeartbeat for repeated sending and marks the task
 * completed right away. Each send takes the next value of a counter shared by every instance.
 */
package app.mesh.task;

import app.core.AppState;
import app.core.DeviceManager;
import app.mesh.sync.CommandSource;

import org.spongycastle.util.encoders.Hex;

/**
 * Sends a sequence-numbered heartbeat packet several times.
 */
public class HeartbeatTask extends MeshTask {
    public static int sequence = 0;

    public HeartbeatTask(CommandSource target) {
        super(target);
    }

    public static void sendHeartbeat() {
        DeviceManager controller = AppState.deviceManager;
        // The post-increment means the first packet carries 0. The byte cast keeps the low 8 bits,
        // so a count of 300 is sent as 44.
        int seq = sequence++;
        byte[] data = {1, (byte) seq};
        Hex.toHexString(data);
        controller.sendRawCommand(0, 65450, data, true);
    }

    @Override
    public TaskResult execute() {
        TaskResult result = TaskResult.create();
        postRepeated(HeartbeatTask::sendHeartbeat, 1, 5);
        result.scheduled = true;
        result.finished = true;
        state = TaskState.Completed;
        return result;
    }
}
