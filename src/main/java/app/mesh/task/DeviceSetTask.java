/*
 * Configures a switch button on a mesh device to control another device. sendCommand repeatedly
 * posts a timed command to the scheduler, carrying the button index and the action. When a reply
 * arrives, onPacket rewrites the stored ButtonConfig of that button and of its partner button to
 * match the action. It then flags both configs for sync and requests an upload through the gateway
 * network manager.
 */
package app.mesh.task;

import app.core.DeviceManager;
import javax.annotation.Nullable;

import app.core.AppState;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.core.DataModelManager;
import app.mesh.sync.MeshDevice;

public class DeviceSetTask extends PollingTask {
	/**
	 * Device that the button will control; its meshId addresses the command and its serverId
	 * becomes targetDeviceId.
	 */
	public Device device;
	/**
	 * Chooses the button types in onPacket: 0 sets DeviceOn/DeviceOff, 3 sets
	 * DeviceCCTCooler/DeviceCCTWarmer, 7 sets DevicePowerLevel and 8 sets DeviceCCT; any other
	 * value leaves both types as they were.
	 */
	public int action;

	public DeviceSetTask(MeshDevice device, Device sceneDevice, int buttonId, int action, int session) {
        super(device, buttonId, session);
		this.device = sceneDevice;
		this.action = action;
	}

	@Override
	public int getCommandId() {
		return 65299;
	}

	@Override
    public void sendCommand() {
	    postRepeated(this::sendDeviceCommand, 1, 5);
    }

    public void sendDeviceCommand() {
        DeviceManager api = getApi();
        api.sendTimedCommand(scheduler.sourceId, device.meshId,
                onOffState, sessionId, commandId, action);
    }

    @Override
	public void onPacket(Household household, @Nullable Device source, int type, byte[] data, boolean mqtt) {
		// This local device is the switch that owns the button, while this.device is the target.
		// The lookup must return a record, because its broadcastName and serverId are read at
		// once.
		Device device = Device.getDatabase().findByMeshIdAndSectorId(household.serverId,
				scheduler.sourceId);
		String bn = device.broadcastName;

        ButtonConfig bc = DataModelManager.INSTANCE.getSwitchSettingDao().
                getByDeviceAndButton(device.serverId, onOffState);
        if (bc == null) {
            bc = new ButtonConfig();
            bc.deviceId = device.serverId;
            bc.buttonIndex = onOffState;
        }

        // partner button: 0<->1, 2<->3
        int secondButton = 1;
        // Indices outside 1 to 3 keep the default partner 1, so button 0 pairs with 1.
        switch (onOffState) {
            case 1:
                secondButton = 0;
                break;
            case 2:
                secondButton = 3;
                break;
            case 3:
                secondButton = 2;
                break;
        }
        ButtonConfig bc2 = DataModelManager.INSTANCE.getSwitchSettingDao().
                getByDeviceAndButton(device.serverId, secondButton);
        if (bc2 == null) {
            bc2 = new ButtonConfig();
            bc2.deviceId = device.serverId;
            bc2.buttonIndex = secondButton;
        }

        if (action == 0) {
            bc.type = ButtonConfig.ButtonType.DeviceOn;
            bc2.type = ButtonConfig.ButtonType.DeviceOff;
            bc2.targetDeviceId = this.device.serverId;
        }
        else if (action == 7) {
            bc.type = ButtonConfig.ButtonType.DevicePowerLevel;
            // A partner that already has a single-button type keeps it; any other type is reset to
            // Unused and its target is left unchanged.
            if (!bc2.type.isSingleButton()) {
                bc2.type = ButtonConfig.ButtonType.Unused;
            }
        }
        else if (action == 8) {
            bc.type = ButtonConfig.ButtonType.DeviceCCT;
            if (!bc2.type.isSingleButton()) {
                bc2.type = ButtonConfig.ButtonType.Unused;
            }
        }
        else if (action == 3) {
            bc.type = ButtonConfig.ButtonType.DeviceCCTCooler;
            bc2.type = ButtonConfig.ButtonType.DeviceCCTWarmer;
            bc2.targetDeviceId = this.device.serverId;
        }
        // This runs after the branches, so the pressed button points at this.device for every
        // action, even one that matched no branch. Only actions 0 and 3 also retarget the partner.
        bc.targetDeviceId = this.device.serverId;

        bc.syncState = SyncableEntity.SyncState.ToSync;
        bc.settingFailed = false;
        bc.setSyncAction(SyncableEntity.SyncAction.Sync);

        bc2.syncState = SyncableEntity.SyncState.ToSync;
        bc2.settingFailed = false;
        bc2.setSyncAction(SyncableEntity.SyncAction.Sync);

        AppState.gatewayNetworkManager.requestUpload();
    }
}
