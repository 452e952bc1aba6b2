/*
 * Polling task that sends command 0xFF16 through sendWhiteCommand, carrying another device's
 * broadcast id and an expected button. It accepts a reply only when byte 4 of the reply matches
 * that button, in addition to PollingTask's checks, and it stores nothing on success.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.mesh.sync.MeshDevice;

public class DeviceCommandTask extends PollingTask {

    public Device device;
    public int expectedButton;

    public DeviceCommandTask(MeshDevice mode, Scene scene, Device device, int onOff, int expectedButton, int sessionId) {
        super(mode, onOff, sessionId);
        this.device = device;
        this.expectedButton = expectedButton;
    }

    @Override
    public int getCommandId() {
        return 0xFF16;
    }

    @Override
    public void sendCommand() {
        // The command is addressed to the scheduler's node, while the target device's broadcast id
        // and expectedButton travel as arguments.
        postRepeated(() -> getApi().sendWhiteCommand(scheduler.sourceId, device.getBroadcastId(), onOffState, expectedButton, commandId), 1, 5);
    }

    @Override
    public void onPacket(Household household, @Nullable Device sender, int packetType, byte[] message, boolean groupPacket) {
        //do nothing
    }

    @Override
    public boolean matchesPacket(int packetType, byte[] message) {
        // Reading byte 4 is covered by PollingTask.onReply, which checks this only after requiring
        // at least getMaxRetries() bytes, 5 here.
        int buttonIndex = message[4] & 0xff;
        return buttonIndex == expectedButton;
    }

    @Override
    public void logTask() {
        String.format("doTask %s %s (%s %s %d)", target.sourceId, target.getName(),
                device.meshId, device.broadcastName, device.serverId);
    }
}
