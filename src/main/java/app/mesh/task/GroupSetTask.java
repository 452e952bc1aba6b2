/*
 * Follows the same flow as the device-targeting set task, but binds the button to a Group. The
 * timed command carries the group's meshId, and onPacket stores deviceGroupId with Group button
 * types instead of targetDeviceId. The reply handler loads or creates configs for the pressed
 * button and its partner, applies the action, marks both for sync and requests an upload.
 */
package app.mesh.task;

import app.core.DeviceManager;
import javax.annotation.Nullable;

import app.core.AppState;
import app.db.entity.ButtonConfig;
import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.core.DataModelManager;
import app.mesh.sync.MeshDevice;

public class GroupSetTask extends PollingTask {
	/**
	 * Group the button will control; its meshId addresses the command and its serverId becomes
	 * deviceGroupId.
	 */
	public Group target;
	/**
	 * 0 gives GroupOn/GroupOff, 3 gives GroupCCTCooler/GroupCCTWarmer, 7 gives GroupPowerLevel and
	 * 8 gives GroupCCT; any other value leaves the types as they were.
	 */
	public int action;

	public GroupSetTask(MeshDevice device, Group group, int buttonId, int action, int session) {
        super(device, buttonId, session);
		this.target = group;
		this.action = action;
	}

	@Override
	public int getCommandId() {
		return 65299;
	}

	@Override
    public void sendCommand() {
	    postRepeated(this::sendGroupCommand, 1, 5);
    }

    public void sendGroupCommand() {
        DeviceManager api = getApi();
        api.sendTimedCommand(scheduler.sourceId, target.meshId,
                onOffState, sessionId, commandId, action);
    }

    @Override
	public void onPacket(Household household, @Nullable Device source, int type, byte[] data, boolean mqtt) {
		// Loads the switch that owns the button from household.serverId and scheduler.sourceId.
		// The result must not be null, since its fields are read at once.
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
        // Indices outside 1 to 3 keep partner 1.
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
			bc.type = ButtonConfig.ButtonType.GroupOn;
			bc2.type = ButtonConfig.ButtonType.GroupOff;
			bc2.deviceGroupId = target.serverId;
		}
		else if (action == 7) {
			bc.type = ButtonConfig.ButtonType.GroupPowerLevel;
			// A partner with a single-button type keeps it; any other type becomes Unused.
			if (!bc2.type.isSingleButton()) {
				bc2.type = ButtonConfig.ButtonType.Unused;
			}
		}
		else if (action == 8) {
			bc.type = ButtonConfig.ButtonType.GroupCCT;
			if (!bc2.type.isSingleButton()) {
				bc2.type = ButtonConfig.ButtonType.Unused;
			}
		}
		else if (action == 3) {
			bc.type = ButtonConfig.ButtonType.GroupCCTCooler;
			bc2.type = ButtonConfig.ButtonType.GroupCCTWarmer;
			bc2.deviceGroupId = target.serverId;
		}
		// This is assigned for every action, so the pressed button always points at the group.
		// Only actions 0 and 3 also give the partner the group id.
		bc.deviceGroupId = target.serverId;

		bc.syncState = SyncableEntity.SyncState.ToSync;
		bc.settingFailed = false;
		bc.setSyncAction(SyncableEntity.SyncAction.Sync);

		bc2.syncState = SyncableEntity.SyncState.ToSync;
		bc2.settingFailed = false;
		bc2.setSyncAction(SyncableEntity.SyncAction.Sync);

		AppState.gatewayNetworkManager.requestUpload();
	}
}
