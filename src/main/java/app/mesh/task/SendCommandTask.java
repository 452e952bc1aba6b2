/*
 * Sends a three-byte raw command to mesh address 0 through the user device manager. The command
 * holds a 16-bit value and a device type. execute posts one send on the callback handler and
 * reports the task finished immediately, without waiting for a reply.
 */
package app.mesh.task;

import org.spongycastle.util.encoders.Hex;

import app.control2.UserDeviceManager;
import app.core.AppState;
import app.core.DeviceManager;
import app.mesh.sync.CommandSource;
import org.threeten.bp.LocalDateTime;

public class SendCommandTask extends MeshTask {

    public final int deviceType;
    public int value;

    public SendCommandTask(CommandSource commandSource, int deviceType, int value) {
        super(commandSource);
        this.deviceType = deviceType;
        this.value = value;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = TaskResult.create();
        String.format("%s sync time ", this.target.getName());
        LocalDateTime.now();
        this.postRepeated(this::sendBytes, 1, 5);
        result.scheduled = true;
        result.finished = true;
        this.state = TaskState.Completed;
        return result;
    }

    public void sendBytes() {
        // The cast requires AppState.deviceManager to be a UserDeviceManager when the handler
        // runs; otherwise a ClassCastException is raised there.
        DeviceManager controller = AppState.deviceManager;
        // The bytes are the value's high byte, its low byte, then the low byte of deviceType.
        // Value 300 (0x012C) with type 5 gives 01 2C 05; bits of value above 16 are dropped.
        byte[] payload = new byte[]{(byte) (this.value >> 8), (byte) (this.value & 255), (byte) this.deviceType};
        Hex.toHexString(payload);
        ((UserDeviceManager) controller).sendRawCommand(0, 65318, payload, false);
    }
}
