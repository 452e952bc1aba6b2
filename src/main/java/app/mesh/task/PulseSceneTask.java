/*
 * Binds a switch button to a pulse scene on another device. sendCommand repeatedly posts a delayed
 * command to the scheduler that names the scene device's meshId. On a reply, onPacket stores a
 * single PulseScene ButtonConfig for the pressed button. Unlike the set tasks, it leaves the
 * partner button alone, then flags the config for sync and requests an upload.
 */
package app.mesh.task;

import app.core.DeviceManager;
import android.annotation.SuppressLint;

import javax.annotation.Nullable;

import app.core.AppState;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.core.DataModelManager;
import app.mesh.sync.MeshDevice;

@SuppressLint("LongLogTag")
public class PulseSceneTask extends PollingTask {
	public Device device;

	public PulseSceneTask(MeshDevice device, Device sceneDevice, int buttonId, int session) {
        super(device, buttonId, session);
        // Sets scheduler to the same MeshDevice that was already handed to super.
        this.scheduler = device;
		this.device = sceneDevice;
	}

	@Override
	public int getCommandId() {
		return 65299;
	}

	@Override
    public void sendCommand() {
	    postRepeated(this::sendPulse, 1, 5);
    }

    public void sendPulse() {
        DeviceManager api = getApi();
        api.sendDelayedCommand(scheduler.sourceId, device.meshId,
	            84, onOffState, sessionId, commandId);
    }

    @Override
	public void onPacket(Household household, @Nullable Device p, int x,
                         byte[] data, boolean mqtt) {
		// This local device owns the button, while this.device below is the scene device. The
		// lookup must return a record.
		Device device = Device.getDatabase().findByMeshIdAndSectorId(household.serverId,
				scheduler.sourceId);
        ButtonConfig bc = DataModelManager.INSTANCE.getSwitchSettingDao().
                getByDeviceAndButton(device.serverId, onOffState);
        if (bc == null) {
            bc = new ButtonConfig();
            bc.deviceId = device.serverId;
            bc.buttonIndex = onOffState;
        }

        // An existing config keeps its deviceId and buttonIndex; only target, type and sync flags
        // change.
        bc.targetDeviceId = this.device.serverId;
        bc.type = ButtonConfig.ButtonType.PulseScene;

        bc.syncState = SyncableEntity.SyncState.ToSync;
        bc.settingFailed = false;
        bc.setSyncAction(SyncableEntity.SyncAction.Sync);
        AppState.gatewayNetworkManager.requestUpload();
    }
}
