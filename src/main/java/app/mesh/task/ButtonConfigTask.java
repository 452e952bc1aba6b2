/*
 * Polling task that sends command 0xFF13 through sendColorCommand and uses PollingTask's retries
 * and reply matching; a matching acknowledgement only completes the task.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.db.entity.Device;
import app.db.entity.Household;
import app.mesh.sync.MeshDevice;

public class ButtonConfigTask extends PollingTask {

    public ButtonConfigTask(MeshDevice mode, int onOff, int sessionId) {
        super(mode, onOff, sessionId);
    }

    @Override
    public int getCommandId() {
        return 0xFF13;
    }

    @Override
    public void sendCommand() {
        postRepeated(() -> getApi().sendColorCommand(scheduler.sourceId, onOffState, sessionId, commandId, 0x06), 1, 5);
    }

    /**
     * Nothing is stored on success; PollingTask.onReply has already cancelled the resends before
     * calling this method.
     */
    @Override
    public void onPacket(Household household, @Nullable Device sender, int packetType, byte[] data, boolean groupPacket) {
        //do nothing
    }


}
