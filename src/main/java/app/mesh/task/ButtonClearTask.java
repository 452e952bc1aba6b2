/*
 * Clears one button's configuration on a mesh switch and, once the device acknowledges, can update
 * the stored button settings to match. execute resends the clear command up to five times, two
 * seconds apart, then waits five seconds more and times out. sendSetRequest builds the four-byte
 * payload from param, buttonId and the sessionId drawn on the first run. onReply accepts only an
 * acknowledgement for the same command and button. It then cancels the queued retries and, when
 * updateScene is set, marks this button's stored setting and its paired button's setting as Unused
 * and due for sync.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import org.spongycastle.util.encoders.Hex;

import app.control2.UserDeviceManager;
import app.core.DataModelManager;
import app.core.DeviceManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.EntityDao;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.mesh.sync.TaskQueue;

public class ButtonClearTask extends MeshTask {

    public MeshDevice scheduler;
    public int buttonId;
    /**
     * Sent as the first two payload bytes, high byte first, so only its low 16 bits reach the
     * device.
     */
    public int param;
    /**
     * Drawn once on the first run and reused by every resend; only its low byte goes into the
     * payload.
     */
    public int sessionId;
    public boolean updateScene;

    public ButtonClearTask(MeshDevice mode, int buttonId, int param, boolean updateScene) {
        super(mode);
        this.scheduler = mode;
        this.buttonId = buttonId;
        this.param = param;
        this.updateScene = updateScene;
    }

    @Override
    public TaskResult execute() {
        TaskResult result = new TaskResult();
        state = TaskState.Processing;

        String.format("doTask %s %s (buttonId: %d)", target.sourceId,
                target.getName(), buttonId);

        // A node with no mesh address, or one still pending pairing, cannot receive the command,
        // so the task ends as Cancelled without sending.
        if (scheduler.sourceId == 0 || scheduler.state.pairState == Device.DeviceStatus.Pending) {
            state = TaskState.Cancelled;
            result.finished = true;
            return result;
        }

        //if we haven't sent any commands yet
        if (this.retryCount == 0) {
            //generate a new sessionId
            sessionId = MeshCache.getInstance().nextRateCount();
            // The same value is written to the target's pendingCount; because this happens only
            // when retryCount is 0, later resends keep the first sessionId.
            target.pendingCount = sessionId;
        }

        // Trace: runs with retryCount 0 to 4 send and requeue after 2000 ms; the run with 5 sends
        // nothing and waits 5000 ms; the run with 6 times out, about 15 s after the first send
        // unless a reply arrives.
        if (this.retryCount > 5) { //time out if we still have tasks
            state = TaskState.TimedOut;
            result.finished = true;
        } else if (this.retryCount > 4) {
            this.retryCount += 1;
            this.scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, 5000);
        } else {
            postRepeated(this::sendSetRequest, 1, 5);
            result.scheduled = true;

            this.retryCount += 1;
            this.scheduler.reenqueueCurrentTask(this, TaskQueue.Priority.High, 2000);
        }
        return result;
    }

    @Override
    public TaskResult onReply(@Nullable Device sender, int packetType, byte[] message, boolean groupPacket) {
        TaskResult result = new TaskResult();
        // The reply's command id is 0xFF00 plus byte 2, so a byte 2 of 0x17 gives 65303, the id
        // sendSetRequest uses; byte 3 carries the button, so at least 4 bytes are required.
        if (65288 == packetType && message.length >= 4) {
            int commandId = (message[2] & 0xff) + 65280;
            int buttonId = message[3] & 0xff;

            if (commandId == 65303 && (this.buttonId == buttonId)) {
                Household household = DataModelManager.INSTANCE.getCurrentAccountMember();
                // Without a current household, nothing is cancelled and the task stays queued, so
                // a later resend or reply can still finish it.
                if (household == null) {
                    return result;
                }

                // Cancelling first stops the resends that are still queued from sending the clear
                // command again after the device has acknowledged it.
                this.scheduler.cancelTask(this);

                String deviceName = scheduler.broadcastName;

                if (updateScene) {
                    Device device = ((DeviceDaoImpl) Device.getDatabase()).findByMeshIdAndSectorId(household.serverId, scheduler.sourceId);
                    if (device == null) {
                        result.finished = true;
                        result.completedNow = true;
                        state = TaskState.Completed;
                        return result;
                    }

                    EntityDao groupDeviceDao = DataModelManager.INSTANCE.getSwitchSettingDao();

                    ButtonConfig.ButtonType oldType;
                    ButtonConfig old = ((SwitchSettingDaoImpl) groupDeviceDao).getByDeviceAndButton(device.serverId, buttonId);
                    // With no stored setting, a new one is created and its previous type counts as
                    // Unused, so the paired button is left unchanged below.
                    if (old == null) {
                        old = new ButtonConfig();
                        old.deviceId = device.serverId;
                        old.buttonIndex = buttonId;
                        oldType = ButtonConfig.ButtonType.Unused;
                    } else {
                        oldType = old.type;
                    }
                    old.type = ButtonConfig.ButtonType.Unused;

                    old.settingFailed = false;
                    old.syncState = SyncableEntity.SyncState.ToSync;
                    old.setSyncAction(SyncableEntity.SyncAction.Sync);

                    // the button paired with the cleared one
                    int mirror;
                    // Buttons are paired 0 with 1 and 2 with 3; any index other than 1, 2 or 3
                    // maps to 1.
                    switch (buttonId) {
                        case 1:
                            mirror = 0;
                            break;
                        case 2:
                            mirror = 3;
                            break;
                        case 3:
                            mirror = 2;
                            break;
                        default:
                            mirror = 1;
                            break;
                    }

                    groupDeviceDao = DataModelManager.INSTANCE.getSwitchSettingDao();
                    ButtonConfig mirrored = ((SwitchSettingDaoImpl) groupDeviceDao).getByDeviceAndButton(device.serverId, mirror);
                    if (mirrored == null) {
                        mirrored = new ButtonConfig();
                        mirrored.deviceId = device.serverId;
                        mirrored.buttonIndex = mirror;
                        mirrored.type = ButtonConfig.ButtonType.Unused;
                    }

                    // The paired button is changed only when the cleared button had a type other
                    // than Unused.
                    boolean wasConfigured = oldType != ButtonConfig.ButtonType.Unused;
                    if (wasConfigured) {
                        // When the cleared button's old type has one of the listed ordinals, the
                        // paired button is always reset to Unused.
                        switch (oldType.ordinal()) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                                mirrored.type = ButtonConfig.ButtonType.Unused;
                                break;

                            // For any other old type, the paired button is reset only if its own
                            // type has one of the same listed ordinals.
                            default:
                                switch (mirrored.type.ordinal()) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                        mirrored.type = ButtonConfig.ButtonType.Unused;
                                        break;
                                }
                                break;
                        }

                        mirrored.settingFailed = false;
                        mirrored.syncState = SyncableEntity.SyncState.ToSync;
                    }

                    // This runs even when the paired button was left unchanged, so its sync action
                    // is set in every updateScene reply.
                    mirrored.setSyncAction(SyncableEntity.SyncAction.Sync);
                }

                result.finished = true;
                result.completedNow = true;
                state = TaskState.Completed;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Two clear tasks are equal when they target the same button; the device and param are not
        // compared.
        if (!(other instanceof ButtonClearTask)) return false;
        return ((ButtonClearTask) other).buttonId == buttonId;
    }

    public void sendSetRequest() {
        DeviceManager api = getApi();
        int sourceId = this.scheduler.sourceId;
        int buttonId = this.buttonId;
        int sessionId = this.sessionId;
        int updateType = this.param;

        // Example: param 0x0102, buttonId 2 and sessionId 300 give the bytes 01 02 02 2C; 300 is
        // 0x12C, and the cast keeps only 0x2C.
        byte[] payload = {
                (byte)(updateType >> 8),
                (byte)(updateType & 0xff),
                (byte)buttonId,
                (byte)sessionId };

        Hex.toHexString(payload);
        ((UserDeviceManager) api).sendRawCommand(sourceId, 65303, payload, false);
    }
}
