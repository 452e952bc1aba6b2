/*
 * Models one scene slot on a device as a syncable entity. queryExisting finds its stored copy by
 * sceneId and slot when sceneId is set, or by deviceId and slot when it is null. create builds a
 * blank, disabled scene for a slot, and copyTimestampsFrom takes the editable settings from
 * another scene. markDeletedWithChildren flags the scene as deleted and marks it for sync. It then
 * detaches the scene settings and the switch button configs that reference the scene's serverId,
 * resetting each one and marking it for sync.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.SceneDao;
import app.db.dao.EntityDao;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.dao.DbValueConverters;
public class Scene extends SyncableEntity {
    /**
     * Nullable, and null chooses the ungrouped lookup in queryExisting.
     */
    public Long sceneId;
    @Expose
    public int slot;
    @Expose
    public int delay;
    @Expose
    public String name;
    public long deviceId;
    @Expose
    public boolean enabled;
    @SerializedName("scene_number")
    @Expose
    public int sceneNumber = -2;

    /**
     * Leaves sceneId null, so a scene made here is later looked up by deviceId and slot, for
     * example deviceId 7 and slot 3.
     */
    public static Scene create(int slot, long deviceId) {
        Scene scene = new Scene();
        scene.slot = slot;
        scene.delay = 0;
        scene.deviceId = deviceId;
        scene.name = "";
        scene.enabled = false;
        return scene;
    }

    public static SceneDao getSceneDao() {
        return DataModelManager.INSTANCE.sceneDao();
    }

    @Override
    public BaseDao getDao() {
        return getSceneDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity to) {
        Scene toScene = (Scene) to;
        // Only delay, name, sceneNumber and enabled are taken, so slot, deviceId and sceneId,
        // which queryExisting relies on, keep their values.
        delay = toScene.delay;
        name = toScene.name;
        sceneNumber = toScene.sceneNumber;
        enabled = toScene.enabled;
        super.copyTimestampsFrom(to);
    }

    @Override
    public SyncableEntity queryExisting() {
        // With sceneId null, deviceId 7 and slot 3, the call is getUngroupedBySectorAndSlot(7, 3),
        // and with sceneId 40 it is getByGroupAndSlot(40, 3).
        if (sceneId == null) {
            return getSceneDao().getUngroupedBySectorAndSlot(deviceId, slot);
        } else {
            return getSceneDao().getByGroupAndSlot(sceneId, slot);
        }
    }

    public int getSceneNumber() {
        return this.sceneNumber;
    }

    public void setSceneNumber(int value) {
        this.sceneNumber = value;
    }

    public void markDeletedWithChildren() {
        this.markDeleted = true;
        this.setSyncAction(SyncAction.Sync);

        // Scene settings are found by this scene's serverId, and each is detached by clearing its
        // sceneId rather than being deleted.
        List<SceneSetting> sceneSettings = SceneSetting.sceneSettingDao().getBySceneId(this.serverId);
        for (SceneSetting sceneSetting : sceneSettings) {
            sceneSetting.sceneId = null;
            sceneSetting.setSyncAction(SyncAction.Sync);
        }

        // Load the switch settings that still point at this scene
        EntityDao switchSettingDao = ButtonConfig.getSwitchSettingDao();
        // The switch settings' sceneId column holds the scene's serverId, not the local sceneId
        // field.
        long sceneServerId = this.serverId;
        // The cast requires the DAO to be SwitchSettingDaoImpl, because the query runs on its
        // database field directly.
        SwitchSettingDaoImpl switchSettingDaoImpl = (SwitchSettingDaoImpl) switchSettingDao;
        // Rows already marked deleted are left out, so only live button configs are reset.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SwitchSetting WHERE sceneId = ? and markDeleted = 0", 1);
        query.bindLong(1, sceneServerId);
        Cursor cursor = switchSettingDaoImpl.database.query(query);
        ArrayList<ButtonConfig> buttonConfigs;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int sceneIdIndex = cursor.getColumnIndexOrThrow("sceneId");
            int targetDeviceIdIndex = cursor.getColumnIndexOrThrow("targetDeviceId");
            int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
            int buttonIndexIndex = cursor.getColumnIndexOrThrow("buttonIndex");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            // getCount sizes the list to the number of matched rows, and zero rows gives an empty
            // list and skips the reset loop.
            buttonConfigs = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ButtonConfig buttonConfig = new ButtonConfig();
                buttonConfig.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                buttonConfig.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                buttonConfig.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                buttonConfig.serverId = cursor.getLong(idIndex);
                buttonConfig.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                buttonConfig.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                buttonConfig.deviceId = cursor.getLong(deviceIdIndex);
                // Nullable foreign keys are read as Long or null through isNull, so NULL does not
                // turn into 0.
                buttonConfig.sceneId = cursor.isNull(sceneIdIndex) ? null : Long.valueOf(cursor.getLong(sceneIdIndex));
                buttonConfig.targetDeviceId = cursor.isNull(targetDeviceIdIndex) ? null
                        : Long.valueOf(cursor.getLong(targetDeviceIdIndex));
                // The groupId column fills deviceGroupId.
                buttonConfig.deviceGroupId = cursor.isNull(groupIdIndex) ? null : Long.valueOf(cursor.getLong(groupIdIndex));
                buttonConfig.buttonIndex = cursor.getInt(buttonIndexIndex);
                buttonConfig.type = ButtonConfig.ButtonType.fromInt(cursor.getInt(typeIndex));
                buttonConfig.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                buttonConfigs.add(buttonConfig);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // The reset runs after the cursor is closed, working on the loaded copies: each loses its
        // scene link, becomes Unused and is marked for sync.
        for (ButtonConfig buttonConfig : buttonConfigs) {
            buttonConfig.sceneId = null;
            buttonConfig.type = ButtonConfig.ButtonType.Unused;
            buttonConfig.setSyncAction(SyncAction.Sync);
        }
    }
}
