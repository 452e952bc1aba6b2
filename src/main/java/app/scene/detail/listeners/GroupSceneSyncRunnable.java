/*
 * Prepares the group scene for upload and starts sending its settings. It flags the scene for sync
 * and, for a new scene, marks matching disabled scenes deleted. It then collects the settings to
 * send in settingsToSync keyed by device id and checks the latest group-device record for each.
 * From that it either starts a timer group task or calls finishSync. When nothing is queued it
 * requests an upload and closes the screen.
 */
package app.scene.detail.listeners;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import app.core.DataModelManager;
import app.db.dao.GroupDeviceDao;
import app.db.dao.SceneDao;
import app.db.entity.GroupDevice;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class GroupSceneSyncRunnable implements Runnable {
    public final GroupSceneDetailsFragment fragment;

    public GroupSceneSyncRunnable(GroupSceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Scene scene = fragment.scene;
        scene.setSyncAction(SyncableEntity.SyncAction.Sync);
        if (fragment.isNewScene) {
            SceneDao sceneDao = DataModelManager.INSTANCE.sceneDao();
            Scene presentScene = fragment.scene;
            List<Scene> scenesToDisable = sceneDao.getBySectorAndSceneNumber(presentScene.deviceId, presentScene.sceneNumber);
            for (Scene sceneToDisable : scenesToDisable) {
                // Only disabled scenes sharing this deviceId and scene number are marked, and the
                // scene whose serverId matches the fragment's own is never marked.
                if (!sceneToDisable.enabled && sceneToDisable.serverId != fragment.scene.serverId) {
                    sceneToDisable.markDeletedWithChildren();
                }
            }
        }

        fragment.settingsToSync.clear();
        fragment.sentDevices.clear();
        // A singleSetting takes precedence: only it is queued, and sceneSettings is not looked at.
        if (fragment.singleSetting != null) {
            fragment.settingsToSync.put(fragment.singleSetting.deviceId, fragment.singleSetting);
        } else {
            for (SceneSetting setting : fragment.sceneSettings.values()) {
                // Settings that are neither modified nor previously failed are skipped. Each
                // queued setting gets the scene's serverId and settingFailed set to true before
                // anything is sent.
                if (!setting.modified && !setting.settingFailed) {
                    continue;
                }
                setting.sceneId = fragment.scene.serverId;
                setting.settingFailed = true;
                setting.setSyncAction(SyncableEntity.SyncAction.Sync);
                fragment.settingsToSync.put(setting.deviceId, setting);
            }
        }

        if (fragment.settingsToSync.size() > 0) {
            ArrayList<GroupDevice> groupDevicesToSync = new ArrayList<>();
            for (Long deviceId : fragment.settingsToSync.keySet()) {
                GroupDeviceDao groupDeviceDao = DataModelManager.INSTANCE.groupDeviceDao();
                // The lookup uses the scene's sceneId as the group key, and only records with
                // settingFailed set and not marked deleted are collected.
                GroupDevice groupDevice = groupDeviceDao.getLatestByGroupAndDevice(fragment.scene.sceneId, deviceId);
                if (groupDevice != null && groupDevice.settingFailed && !groupDevice.markDeleted) {
                    groupDevicesToSync.add(groupDevice);
                }
            }

            if (groupDevicesToSync.size() > 0) {
                // A previous syncTask is cancelled before the new one replaces it on the fragment.
                if (fragment.syncTask != null) {
                    fragment.syncTask.cancel();
                }
                fragment.syncTask = UserDeviceManager.getInstance().createTimerGroupTask(groupDevicesToSync);
            } else {
                fragment.finishSync();
            }
        } else {
            // With no settings queued, nothing goes to the devices: an upload is requested, then
            // progress is dismissed and the activity finished on the UI thread.
            AppState.gatewayNetworkManager.requestUpload();
            AppState.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.progress.dismiss();
                    fragment.getActivity().finish();
                }
            });
        }
    }
}
