/*
 * Links a device to a group through a numbered slot and keeps that link in step with the server.
 * create builds a master link on slot 25. findOrCreate reuses the newest link for the group and
 * device, or else the row on a freshly picked slot, or else a new object, and marks the result as
 * not master. Stored rows are matched by device and slot, while equality compares group, device
 * and slot. A link is deleted either by simply marking it or, through deleteSceneSettings, by also
 * detaching the device's scene settings in that group.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import app.control.HeatingMode;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.GroupDeviceDao;
import app.db.dao.SceneSettingDaoImpl;
import app.mesh.util.MeshStringUtils;
import app.db.dao.DbValueConverters;

public class GroupDevice extends SyncableEntity {
    public long groupId;
    public long deviceId;

    @Expose
    @SerializedName("is_master")
    public boolean isMaster;
    /**
     * The slot number on the device; together with deviceId it identifies the stored row in
     * queryExisting.
     */
    @Expose
    public int slot;
    @Expose
    @SerializedName("setting_failed")
    public boolean settingFailed;

    @Expose
    public int order = 0;

    @Override
    public BaseDao getDao() {
        return getGroupDeviceDao();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Copies every link field except deviceId, including markDeleted, so a deletion recorded
        // on the other object carries over.
        var item = (GroupDevice)other;

        groupId = item.groupId;
        slot = item.slot;
        isMaster = item.isMaster;
        settingFailed = item.settingFailed;
        markDeleted = item.markDeleted;
        order = item.order;

        super.copyTimestampsFrom(other);
    }

    /**
     * Always builds a master link on the fixed slot 25, without checking which slots the device
     * already uses.
     */
    public static GroupDevice create(long deviceId, long groupId) {
        GroupDevice groupDevice = new GroupDevice();
        groupDevice.deviceId = deviceId;
        groupDevice.groupId = groupId;
        groupDevice.isMaster = true;
        groupDevice.slot = 25;
        return groupDevice;
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public SyncableEntity queryExisting() {
        var groupDeviceDao = getGroupDeviceDao();
        // groupId plays no part in this lookup, so a link moved to another group still matches its
        // old row by device and slot.
        return groupDeviceDao.getByDeviceAndSlot(deviceId, slot);
    }

    @Override
    public boolean isActive() {
        // For example, groupId 3 with deviceId 0 is inactive.
        return groupId != 0 && deviceId != 0;
    }

    public static GroupDeviceDao getGroupDeviceDao() {
        return DataModelManager.INSTANCE.groupDeviceDao();
    }

    public static GroupDevice findOrCreate(long groupId, long deviceId) {
        // The candidate slot comes from Device.pickRandomUnused over the slots this device already
        // uses, and it is computed even when an existing link is found below.
        var newSlot = Device.pickRandomUnused(getGroupDeviceDao().getSlotsByDevice(deviceId));

        GroupDevice groupDevice = getGroupDeviceDao().getLatestByGroupAndDevice(groupId, deviceId);

        // Not found for this group - find by slot number
        if (groupDevice == null) {
            // Falls back to whatever row already holds the candidate slot on this device; that row
            // is then reassigned to this group.
            groupDevice = getGroupDeviceDao().getByDeviceAndSlot(deviceId, newSlot);
        }

        if (groupDevice == null) {
            groupDevice = new GroupDevice();
            groupDevice.deviceId = deviceId;
            groupDevice.slot = newSlot;
        }

        // Whichever object was found or created is moved to this group and marked not master;
        // findOrCreate does not save it.
        groupDevice.groupId = groupId;
        groupDevice.isMaster = false;
        return groupDevice;
    }

    /**
     * deviceId is not copied, so the target keeps its own device.
     */
    public void copyTo(GroupDevice target) {
        target.groupId = groupId;
        target.isMaster = isMaster;
        target.slot = slot;
        target.settingFailed = settingFailed;
        target.order = order;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public boolean isSettingFailed() {
        return settingFailed;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setSettingFailed(boolean settingFailed) {
        this.settingFailed = settingFailed;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores serverId and sync state, so a stored row and a new object for the same
        // group, device and slot are equal.
        if (this == obj) return true;

        if (obj instanceof GroupDevice) {
            return this.groupId == ((GroupDevice) obj).groupId &&
                    this.deviceId == ((GroupDevice) obj).deviceId &&
                    this.slot == ((GroupDevice) obj).slot;
        }

        return false;
    }

    @Override
    public void persist() {
        String.format("save %d %d %d settingFailed: %b", deviceId, groupId, slot, settingFailed);
        setSyncAction(SyncAction.Sync);
    }

    @Override
    public String toString() {
        return MeshStringUtils.newBuilderWith("GroupDevice{groupId=").append(groupId).append(", deviceId=").append(deviceId)
                .append('}').toString();
    }

    public void deleteSceneSettings() {
        // The link itself is marked deleted and queued before its scene settings are handled.
        markDeleted = true;
        persist();

        // Local copies of the ids, bound into the query below.
        var groupId = this.groupId;
        var deviceId = this.deviceId;

        // Delete all scene settings of this device in the given group
        SceneSettingDaoImpl sceneSettingDao = (SceneSettingDaoImpl) SceneSetting.sceneSettingDao();
        // Joins through Scene so that only settings of scenes in this group match, and skips
        // settings already marked deleted.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT SceneSetting.* From SceneSetting inner join Scene on Scene.id = SceneSetting.sceneId where Scene.groupId=? and SceneSetting.deviceId = ? and SceneSetting.markDeleted = 0",
                2);
        query.bindLong(1, groupId);
        query.bindLong(2, deviceId);
        Cursor cursor = sceneSettingDao.__db.query(query);
        ArrayList<SceneSetting> settings;
        try {
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int sceneIdIndex = cursor.getColumnIndexOrThrow("sceneId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
            int targetThresholdIndex = cursor.getColumnIndexOrThrow("targetThreshold");
            int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            int sceneNumberIndex = cursor.getColumnIndexOrThrow("sceneNumber");
            settings = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SceneSetting setting = new SceneSetting();
                setting.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                setting.serverId = cursor.getLong(idIndex);
                setting.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                setting.sceneId = cursor.isNull(sceneIdIndex) ? null : Long.valueOf(cursor.getLong(sceneIdIndex));
                setting.deviceId = cursor.getLong(deviceIdIndex);
                setting.level = cursor.getInt(levelIndex);
                // power and targetThreshold are stored as integers and mapped to their enum types.
                setting.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                setting.enabled = cursor.getInt(enabledIndex) != 0;
                setting.setWarmWhite(cursor.getInt(warmWhiteIndex));
                setting.circadianEnabled = cursor.getInt(circadianEnabledIndex) != 0;
                setting.targetThreshold = HeatingMode.get(cursor.getInt(targetThresholdIndex));
                setting.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                setting.sceneNumber = cursor.getInt(sceneNumberIndex);
                settings.add(setting);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // Each setting is detached from its scene by setting sceneId to null and queued for sync,
        // rather than being marked deleted.
        for (var setting : settings) {
            setting.sceneId = null;
            setting.setSyncAction(SyncAction.Sync);
        }
    }

    /**
     * Marks the link deleted and queues it, without the scene-setting cleanup that
     * deleteSceneSettings performs.
     */
    public void delete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }
}
