/*
 * Works as a batch over SceneSetting items: it maps each item to its device for results and
 * applies the setting according to the device's kind. Smart switches and first-generation devices
 * get no mesh request. For them the setting is marked for sync with settingFailed cleared, and a
 * GroupCommand with the scene number is posted instead. All other devices receive the scene
 * setting over the mesh.
 */
package app.control.job.sync;

import android.util.Log;

import java.util.List;

import app.eventbus.EventBus;

import app.core.DataModelManager;
import app.core.GroupCommand;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;
import app.db.dao.DeviceDao4;
import app.db.dao.SceneDao;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;
import app.db.entity.SyncableEntity;

/**
 * <p>setting Scene for device level.
 * <p>
 * get scene_setting > send to device
 */
public class SetSceneJob extends BatchJob {
    /**
     * Instantiates a new Set scene job.
     *
     * @param settings  the settings
     * @param meshIndex the mesh index
     */
    public SetSceneJob(List settings, int meshIndex) {
        super(settings, meshIndex);
    }

    @Override
    public Device toResult(Object o) {
        SceneSetting sceneSetting = (SceneSetting) o;
        return DataModelManager.INSTANCE.getDeviceDao().getDeviceByIdIncludingDeleted(sceneSetting.deviceId);
    }

    @Override
    public long runItem(Object o) {
        // -1 stays the result for both branches that send nothing over the mesh.
        long requestTaskId = -1L;
        SceneSetting sceneSetting = (SceneSetting) o;
        SceneDao sceneDao = DataModelManager.INSTANCE.getSceneDao();
        Scene scene = sceneDao.getById(sceneSetting.sceneId);

        DeviceDao4 deviceDao = DataModelManager.INSTANCE.getDeviceDao();
        // The device is looked up including deleted ones, the same way toResult does.
        Device relay = deviceDao.getDeviceByIdIncludingDeleted(sceneSetting.deviceId);

        // ifLocalGroup is true for smart switches; besides being marked done, these also lose
        // their scene link because sceneId is set to null.
        boolean ifLocalGroup = !relay.isNotSmartSwitch();

        if (ifLocalGroup) {

            Log.e("SetSceneJob", "device do not support Scene");
            sceneSetting.settingFailed = false;
            sceneSetting.sceneId = null;
            sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
            GroupCommand action = new GroupCommand(relay, scene.sceneNumber);
            EventBus.getDefault().post(action);
            return requestTaskId;
        } else if (relay.deviceType.isGen1()) {
            sceneSetting.settingFailed = false;
            sceneSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
            GroupCommand action = new GroupCommand(relay, scene.sceneNumber);
            EventBus.getDefault().post(action);
            return requestTaskId;
        } else {
            MeshDevice scheduler = MeshCache.getInstance().getOrCreateDevice(relay, batchSize);
            // The id from sendDeviceRequest is returned, together with whether the device supports
            // tunable white, as passed to the request.
            requestTaskId = scheduler.sendDeviceRequest(scene, sceneSetting, relay.supportsTunableWhite());
            return requestTaskId;
        }

    }
}
