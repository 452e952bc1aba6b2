/*
 * Polls with a colour command for the button index held in onOffState. On any packet from a known
 * device, it marks both that button's config and its mirror button's config as synced.
 */
package app.mesh.task;

import javax.annotation.Nullable;

import app.db.dao.SwitchSettingDaoImpl;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.mesh.sync.MeshDevice;

public class SceneSyncTask extends PollingTask {

    public SceneSyncTask(MeshDevice target, int pollingType, int sceneId) {
        super(target, pollingType, sceneId);
    }

    @Override
    public void onPacket(Household household, @Nullable Device device, int command, byte[] payload, boolean fromNotification) {
        if (device != null) {

            // The button and its mirror, found through Device.mirrorButtonIndex, are cleared of
            // failure and marked for sync together.
            ButtonConfig button = ((SwitchSettingDaoImpl) ButtonConfig.getSwitchSettingDao()).getByDeviceAndButton(device.serverId, onOffState);
            ButtonConfig mirror = ((SwitchSettingDaoImpl) ButtonConfig.getSwitchSettingDao()).getByDeviceAndButton(device.serverId, Device.mirrorButtonIndex(onOffState));
            button.settingFailed = false;
            mirror.settingFailed = false;

            button.setSyncAction(SyncableEntity.SyncAction.Sync);
            mirror.setSyncAction(SyncableEntity.SyncAction.Sync);
        }
    }

    @Override
    public void sendCommand() {
        postRepeated(() -> {
            // Sends to the scheduler's source id using the inherited session and command ids.
            getApi().sendColorCommand(scheduler.sourceId, onOffState, sessionId, commandId, 5);
        }, 1, 5);
    }

    @Override
    public int getCommandId() {
        return 65299;
    }
}
