/*
 * Assigns a scene to a switch button: sendSceneSync sends a preset command with the scene number,
 * and a reply packet records the assignment in the local button configuration and asks the gateway
 * to upload it. Scheduler, session and command ids come from PollingTask.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.Scene;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;

public class SceneSyncTask2 extends PollingTask {
    public Scene scene;

    public SceneSyncTask2(MeshDevice mesh, Scene scene, int sectorId, int buttonId) {
        super(mesh, sectorId, buttonId);
        this.scene = scene;
    }

    @Override
    public int getCommandId() {
        return 65299;
    }

    @Override
    public void onPacket(Household household, @Nullable Device device, int commandBase, byte[] data, boolean encrypted) {
        Device deviceConfig = Device.getDatabase().findByMeshIdAndSectorId(household.serverId, scheduler.sourceId);
        // onOffState serves as the button index here; when no config exists for that button, a new
        // one is made for this device.
        ButtonConfig config = DataModelManager.INSTANCE.getSwitchSettingDao().getByDeviceAndButton(deviceConfig.serverId, onOffState);
        if (config == null) {
            config = new ButtonConfig();
            config.deviceId = deviceConfig.serverId;
            config.buttonIndex = onOffState;
        }
        // Every field the assignment needs is overwritten, so an existing config loses its earlier
        // button type and failure flag.
        config.sceneId = scene.serverId;
        config.type = ButtonConfig.ButtonType.Scene;
        config.syncState = SyncableEntity.SyncState.ToSync;
        config.settingFailed = false;

        config.setSyncAction(SyncableEntity.SyncAction.Sync);
        AppState.gatewayNetworkManager.requestUpload();
    }

    @Override
    public void sendCommand() {
        postRepeated(this::sendSceneSync, 1, 5);
    }

    public void sendSceneSync() {
        getApi().sendPresetCommand(scheduler.sourceId, this.scene.sceneNumber, onOffState, sessionId, commandId);
    }
}
