/*
 * Prepares every part of the automation held in AppData for upload, then starts the upload.
 * doInBackground runs on a background thread against the shared AppData state. It applies the
 * chosen frequency, links each child to its parent's serverId, marks kept and removed entities for
 * sync, and flags removals. onPostExecute then hands the settings object to AutomationUploadTask,
 * so the upload starts only after all marking is done.
 */
package app.listeners.actions;

import android.os.AsyncTask;

import java.util.List;

import app.control.AppData;
import app.core.AppState;
import app.db.entity.Action;
import app.db.entity.ActionDevice;
import app.db.entity.ActionScene;
import app.db.entity.ActionUser;
import app.db.entity.Condition;
import app.db.entity.ConditionDevice;
import app.db.entity.ConditionUser;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TriggerDevice;
import app.db.entity.TriggerUser;
import app.net.response.AutomationUploadTask;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.actions.ActionDetailsActivity;

public class ActionSyncTask extends AsyncTask<Void, Void, Void>
{

	/**
	 * Details screen whose chosen frequency is read in the background.
	 */
	public final ActionDetailsActivity	activity;

	public ActionSyncTask(ActionDetailsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public Void doInBackground(Void... params)
	{
		// A frequency of 0 or less leaves each action's own frequency unchanged. A choice of 1 h
		// 30 min is 5400 and is copied to every action.
		if (activity.frequency > 0) {
			for (Action action : AppData.getInstance().modes) {
				action.frequency = activity.frequency;
			}
		}
		AppData appData = AppData.getInstance();
		// Parents are linked before children: the trigger takes the settings' serverId, and
		// trigger devices and users then take the trigger's serverId.
		appData.settings.setSyncAction(SyncableEntity.SyncAction.Sync);
		appData.pinCodes.triggerId = appData.settings.serverId;
		appData.pinCodes.setSyncAction(SyncableEntity.SyncAction.Sync);
		for (TriggerDevice triggerDevice : appData.rooms) {
			triggerDevice.triggerId = appData.pinCodes.serverId;
			triggerDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (TriggerUser triggerMember : appData.schedules) {
			triggerMember.triggerId = appData.pinCodes.serverId;
			triggerMember.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (Condition condition : appData.zones) {
			// A condition with no entry in either map is still synced; only its child loops are
			// skipped.
			List<ConditionUser> conditionMembers = appData.zoneStatuses.get(condition);
			List<ConditionDevice> conditionDevices = appData.zoneSettings.get(condition);
			condition.conditionId = appData.settings.serverId;
			condition.setSyncAction(SyncableEntity.SyncAction.Sync);
			if (conditionDevices != null) {
				for (ConditionDevice conditionDevice : conditionDevices) {
					conditionDevice.conditionId = condition.serverId;
					conditionDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
				}
			}
			if (conditionMembers != null) {
				for (ConditionUser conditionMember : conditionMembers) {
					conditionMember.conditionId = condition.serverId;
					conditionMember.setSyncAction(SyncableEntity.SyncAction.Sync);
				}
			}
		}
		// Each action's devices, users and scenes come from three maps keyed by the action, and
		// all of them point back to action.serverId.
		for (Action action : appData.modes) {
			List<ActionUser> actionMembers = appData.modeStatuses.get(action);
			List<ActionDevice> actionDevices = appData.modeSettings.get(action);
			List<ActionScene> actionScenes = appData.modeSchedules.get(action);
			action.ownerId = appData.settings.serverId;
			action.setSyncAction(SyncableEntity.SyncAction.Sync);
			if (actionDevices != null) {
				for (ActionDevice actionDevice : actionDevices) {
					actionDevice.actionId = action.serverId;
					actionDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
				}
			}
			if (actionMembers != null) {
				for (ActionUser actionMember : actionMembers) {
					actionMember.actionId = action.serverId;
					actionMember.setSyncAction(SyncableEntity.SyncAction.Sync);
				}
			}
			if (actionScenes != null) {
				for (ActionScene actionScene : actionScenes) {
					actionScene.actionId = action.serverId;
					actionScene.setSyncAction(SyncableEntity.SyncAction.Sync);
				}
			}
		}
		// The replaced trigger, removed conditions and removed actions go through deleteCascade,
		// while single child rows only get markDeleted. Each one is still set to Sync so the
		// upload includes it.
		if (appData.pendingPinCode != null) {
			appData.pendingPinCode.deleteCascade();
			appData.pendingPinCode.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (TriggerDevice triggerDevice : appData.pendingRooms) {
			triggerDevice.markDeleted = true;
			triggerDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (TriggerUser triggerMember : appData.pendingSchedules) {
			triggerMember.markDeleted = true;
			triggerMember.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		// Filled by ConditionRemoveClickListener for conditions already saved on the server.
		for (Condition condition : appData.pendingZones) {
			condition.deleteCascade();
			condition.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (ConditionDevice conditionDevice : appData.pendingZoneStatuses) {
			conditionDevice.markDeleted = true;
			conditionDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (ConditionUser conditionMember : appData.pendingModes) {
			conditionMember.markDeleted = true;
			conditionMember.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		// Filled by ActionRemoveClickListener for actions already saved on the server.
		for (Action action : appData.pendingModeSettings) {
			action.deleteCascade();
			action.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (ActionDevice actionDevice : appData.pendingModeStatuses) {
			actionDevice.markDeleted = true;
			actionDevice.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (ActionUser actionMember : appData.pendingModeSchedules) {
			actionMember.markDeleted = true;
			actionMember.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		for (ActionScene actionScene : appData.pendingRoomSchedules) {
			actionScene.markDeleted = true;
			actionScene.setSyncAction(SyncableEntity.SyncAction.Sync);
		}
		return null;
	}

	@Override
	public void onPostExecute(Void nothing)
	{
		super.onPostExecute(nothing);
		NetworkManager networkManager = AppState.gatewayNetworkManager;
		ThermostatTimerSet timerSet = AppData.getInstance().settings;
		// Runs on the main thread after doInBackground has returned.
		AppState.runInBackground(new AutomationUploadTask(networkManager, timerSet));
	}
}
