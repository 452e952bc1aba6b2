/*
 * Polling task that assigns a scene to a switch button with command 0xFF15 through
 * sendFullOnCommand. On a matching acknowledgement, onPacket stores the button's setting as a
 * Scene type pointing at the scene, marks it for sync and asks the gateway network to upload.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;

public class SceneSettingTask extends PollingTask {

    public Scene scene;

    public SceneSettingTask(MeshDevice mode, Scene scene, int buttonIndex, int sessionId) {
        // The button index is stored as onOffState, so PollingTask matches it against byte 3 of
        // the reply.
        super(mode, buttonIndex, sessionId);
        this.scene = scene;
    }

    @Override
    public int getCommandId() {
        return 0xFF15;
    }

    @Override
    public void sendCommand() {
        postRepeated(() -> getApi().sendFullOnCommand(scheduler.sourceId, onOffState, sessionId, commandId), 1, 5);
    }

    @Override
    public void onPacket(Household household, @Nullable Device sender, int packetType, byte[] message, boolean groupPacket) {
        // The switch is found by household and the scheduler's mesh id; its stored serverId keys
        // the button setting.
        Device device = ((DeviceDaoImpl) Device.getDatabase()).findByMeshIdAndSectorId(household.serverId, scheduler.sourceId);

        String deviceName = device.broadcastName;

        ButtonConfig old = ((SwitchSettingDaoImpl) DataModelManager.INSTANCE.getSwitchSettingDao()).getByDeviceAndButton(device.serverId, onOffState);
        // A button with no stored setting gets a new one, so the first assignment and later
        // changes go through the same steps.
        if (old == null) {
            old = new ButtonConfig();
            old.deviceId = device.serverId;
            old.buttonIndex = onOffState;
        }
        old.sceneId = scene.serverId;
        old.type = ButtonConfig.ButtonType.Scene;
        old.syncState = SyncableEntity.SyncState.ToSync;
        old.settingFailed = false;
        old.setSyncAction(SyncableEntity.SyncAction.Sync);

        // Requests an upload at once so the new assignment reaches the server without waiting for
        // a later sync.
        AppState.gatewayNetworkManager.requestUpload();
    }

    @Override
    public int getMaxRetries() {
        return 4;
    }
}
