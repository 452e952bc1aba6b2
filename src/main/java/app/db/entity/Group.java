/*
 * Models a group of devices that syncs with a server, with factories for new groups, read-through
 * accessors for live mesh state, and a cascading delete. create and createMaster give a new group
 * a random uuid and mesh id, and createMaster also places it after every other group in display
 * order. isOnline, getLevel, getState and getSlotCount each ask MeshCache for the group's command
 * source in the current household and fall back to a default when none is cached. deleteCascade
 * marks the group deleted, then walks its scenes, its group devices and the switch settings that
 * target it, loading each batch fully before changing it.
 */
package app.db.entity;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import app.control.AppPreferences;
import app.control.PowerState2;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.VersionDao;
import app.db.dao.GroupDaoImpl;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.SwitchSettingDaoImpl;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.util.MeshStringUtils;
import app.db.dao.DbValueConverters;

public class Group extends SyncableEntity {

    // Used internally only
    public long gatewayId;

    @Expose
    public String uuid;
    @Expose
    public String name;

    @Expose
    @SerializedName("display_order")
    public int displayOrder;

    @Expose
    @SerializedName("icon_id")
    public int iconId;

    @Expose
    @SerializedName("use_photo")
    public boolean usePhoto = false;

    /**
     * create picks this at random from 0 through 0x7FFF.
     */
    @Expose
    @SerializedName("mesh_id")
    public int meshId;

    @Expose
    @SerializedName("is_master")
    public boolean isMaster;

    public Group() {
        PowerState2 initialState = PowerState2.Off;
    }

    /**
     * Name, display order and isMaster keep their defaults of null, 0 and false. The generator is
     * seeded with the current time in milliseconds, so two groups created in the same millisecond
     * get the same mesh id.
     */
    public static Group create(long gatewayId) {
        Group group = new Group();
        group.iconId = 0;
        group.uuid = UUID.randomUUID().toString();

        // nextInt(0x8000) returns a value from 0 through 32767, because the bound of 32768 is
        // exclusive.
        group.meshId = new Random(new Date().getTime()).nextInt(0x8000);
        PowerState2 initialState = PowerState2.On;
        group.gatewayId = gatewayId;

        return group;
    }

    public static Group createMaster(long gatewayId) {
        Group group = create(gatewayId);

        // Pick display order after max display order.
        GroupDaoImpl groupDao = (GroupDaoImpl)DataModelManager.INSTANCE.getGroupDao();
        // If the highest stored display order is 4, the new master group gets 5.
        group.displayOrder = groupDao.getMaxDisplayOrder() + 1;

        group.isMaster = true;
        group.name = "(untitled)";
        return group;
    }

    @Override
    public BaseDao getDao() {
        return getGroupDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    public static VersionDao getGroupDao() {
        return DataModelManager.INSTANCE.getGroupDao();
    }

    /**
     * A group counts as online only when a cached command source exists and its state is
     * initialized; a group missing from the cache reads as offline.
     */
    public boolean isOnline() {
        CommandSource source = MeshCache.getInstance().getGroupFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        return source != null && source.state.initialized;
    }

    public int getMeshId() {
        return meshId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the cached source's retryCount, or 0 when the group has no source in the current
     * household.
     */
    public int getLevel() {
        CommandSource source = MeshCache.getInstance().getGroupFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        return source != null ? source.state.retryCount : 0;
    }

    /**
     * Returns the source's scanMode, or PowerState2.Off when nothing is cached.
     */
    public PowerState2 getState() {
        CommandSource source = MeshCache.getInstance().getGroupFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        return source != null ? source.state.scanMode : PowerState2.Off;
    }

    /**
     * Returns the source's hopCount, or 0 when there is no cached source.
     */
    public int getSlotCount() {
        CommandSource source = MeshCache.getInstance().getGroupFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        return source != null ? source.state.hopCount : 0;
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Copies the exposed data fields and leaves uuid, gatewayId, markDeleted and syncState
        // unchanged before the base method runs.
        var item = (Group)other;
        name = item.name;
        displayOrder = item.displayOrder;
        iconId = item.iconId;
        usePhoto = item.usePhoto;
        meshId = item.meshId;
        isMaster = item.isMaster;

        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        return getGroupDao().findByUuid(uuid);
    }

    /**
     * Two groups are equal when both serverId and uuid agree, with two null uuids counted as
     * equal. For example, serverId 7 with uuid "a" and serverId 7 with a null uuid are not equal.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;

        if (obj instanceof Group) {
            Group other = (Group) obj;
            return serverId == other.serverId && (uuid != null ? uuid.equals(other.uuid) : other.uuid == null);
        }
        return false;
    }

    @Override
    public String toString() {
        return MeshStringUtils.newBuilderWith("Group{name='").append(name).append('\'').append(", id=")
                .append(serverId).append('}').toString();
    }

    /**
     * Marks this group deleted and queues it for sync before touching any children; every later
     * step uses serverId as the group's key.
     */
    public void deleteCascade() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);

        var sceneDao = Scene.getSceneDao();
        // Each scene of the group is removed along with its children through
        // markDeletedWithChildren.
        for (Scene scene : sceneDao.getByGroup(serverId)) {
            scene.markDeletedWithChildren();
        }

        // Load the group's devices that are not deleted yet
        GroupDeviceDaoImpl groupDeviceDao = (GroupDeviceDaoImpl) GroupDevice.getGroupDeviceDao();
        Long groupId = serverId;
        // Loads only group devices not yet marked deleted (markDeleted = 0).
        RoomSQLiteQuery groupDeviceQuery = RoomSQLiteQuery.acquire(
                "select * from GroupDevice where GroupDevice.groupId = ? and GroupDevice.markDeleted = 0", 1);
        if (groupId == null) {
            groupDeviceQuery.bindNull(1);
        } else {
            groupDeviceQuery.bindLong(1, groupId);
        }
        Cursor groupDeviceCursor = groupDeviceDao.database.query(groupDeviceQuery);
        ArrayList<GroupDevice> groupDevices;
        try {
            int createdAtIndex = groupDeviceCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = groupDeviceCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = groupDeviceCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = groupDeviceCursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = groupDeviceCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = groupDeviceCursor.getColumnIndexOrThrow("syncState");
            int groupIdIndex = groupDeviceCursor.getColumnIndexOrThrow("groupId");
            int deviceIdIndex = groupDeviceCursor.getColumnIndexOrThrow("deviceId");
            int isMasterIndex = groupDeviceCursor.getColumnIndexOrThrow("isMaster");
            int slotIndex = groupDeviceCursor.getColumnIndexOrThrow("slot");
            int settingFailedIndex = groupDeviceCursor.getColumnIndexOrThrow("settingFailed");
            int orderIndex = groupDeviceCursor.getColumnIndexOrThrow("order");
            // Sized from the cursor's row count so the list does not have to grow while rows are
            // read.
            groupDevices = new ArrayList<>(groupDeviceCursor.getCount());
            while (groupDeviceCursor.moveToNext()) {
                GroupDevice groupDevice = new GroupDevice();
                groupDevice.createdAt = DbValueConverters.fromTimestamp(groupDeviceCursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(groupDeviceCursor.getLong(createdAtIndex)));
                groupDevice.updatedAt = DbValueConverters.fromTimestamp(groupDeviceCursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(groupDeviceCursor.getLong(updatedAtIndex)));
                groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp(groupDeviceCursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(groupDeviceCursor.getLong(serverUpdatedAtIndex)));
                groupDevice.serverId = groupDeviceCursor.getLong(idIndex);
                groupDevice.markDeleted = groupDeviceCursor.getInt(markDeletedIndex) != 0;
                // syncState is stored as an integer and mapped back to its type through
                // DbValueConverters.
                groupDevice.syncState = DbValueConverters.toSyncState(groupDeviceCursor.getInt(syncStateIndex));
                groupDevice.groupId = groupDeviceCursor.getLong(groupIdIndex);
                groupDevice.deviceId = groupDeviceCursor.getLong(deviceIdIndex);
                groupDevice.isMaster = groupDeviceCursor.getInt(isMasterIndex) != 0;
                groupDevice.slot = groupDeviceCursor.getInt(slotIndex);
                groupDevice.settingFailed = groupDeviceCursor.getInt(settingFailedIndex) != 0;
                groupDevice.order = groupDeviceCursor.getInt(orderIndex);
                groupDevices.add(groupDevice);
            }
        } finally {
            groupDeviceCursor.close();
            groupDeviceQuery.release();
        }
        // Changes start only after the cursor is closed, so no group device's own queries and
        // saves run while this cursor is open.
        for (GroupDevice groupDevice : groupDevices) {
            groupDevice.deleteSceneSettings();
        }

        // Load the switch settings that point at this group
        SwitchSettingDaoImpl switchSettingDao = (SwitchSettingDaoImpl) ButtonConfig.getSwitchSettingDao();
        RoomSQLiteQuery buttonConfigQuery = RoomSQLiteQuery.acquire(
                "SELECT * FROM SwitchSetting WHERE groupId = ? and markDeleted = 0", 1);
        // The group's serverId is the value that SwitchSetting.groupId refers to.
        buttonConfigQuery.bindLong(1, serverId);
        Cursor buttonConfigCursor = switchSettingDao.database.query(buttonConfigQuery);
        ArrayList<ButtonConfig> buttonConfigs;
        try {
            int createdAtIndex = buttonConfigCursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = buttonConfigCursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = buttonConfigCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = buttonConfigCursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = buttonConfigCursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = buttonConfigCursor.getColumnIndexOrThrow("syncState");
            int deviceIdIndex = buttonConfigCursor.getColumnIndexOrThrow("deviceId");
            int sceneIdIndex = buttonConfigCursor.getColumnIndexOrThrow("sceneId");
            int targetDeviceIdIndex = buttonConfigCursor.getColumnIndexOrThrow("targetDeviceId");
            int groupIdIndex = buttonConfigCursor.getColumnIndexOrThrow("groupId");
            int buttonIndexIndex = buttonConfigCursor.getColumnIndexOrThrow("buttonIndex");
            int typeIndex = buttonConfigCursor.getColumnIndexOrThrow("type");
            int settingFailedIndex = buttonConfigCursor.getColumnIndexOrThrow("settingFailed");
            buttonConfigs = new ArrayList<>(buttonConfigCursor.getCount());
            while (buttonConfigCursor.moveToNext()) {
                ButtonConfig buttonConfig = new ButtonConfig();
                buttonConfig.createdAt = DbValueConverters.fromTimestamp(buttonConfigCursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(buttonConfigCursor.getLong(createdAtIndex)));
                buttonConfig.updatedAt = DbValueConverters.fromTimestamp(buttonConfigCursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(buttonConfigCursor.getLong(updatedAtIndex)));
                buttonConfig.serverUpdatedAt = DbValueConverters.fromTimestamp(buttonConfigCursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(buttonConfigCursor.getLong(serverUpdatedAtIndex)));
                buttonConfig.serverId = buttonConfigCursor.getLong(idIndex);
                buttonConfig.markDeleted = buttonConfigCursor.getInt(markDeletedIndex) != 0;
                buttonConfig.syncState = DbValueConverters.toSyncState(buttonConfigCursor.getInt(syncStateIndex));
                buttonConfig.deviceId = buttonConfigCursor.getLong(deviceIdIndex);
                // sceneId, targetDeviceId and groupId are nullable columns, read as null rather
                // than 0 when empty.
                buttonConfig.sceneId = buttonConfigCursor.isNull(sceneIdIndex) ? null
                        : Long.valueOf(buttonConfigCursor.getLong(sceneIdIndex));
                buttonConfig.targetDeviceId = buttonConfigCursor.isNull(targetDeviceIdIndex) ? null
                        : Long.valueOf(buttonConfigCursor.getLong(targetDeviceIdIndex));
                // The column named groupId is read into the field deviceGroupId.
                buttonConfig.deviceGroupId = buttonConfigCursor.isNull(groupIdIndex) ? null
                        : Long.valueOf(buttonConfigCursor.getLong(groupIdIndex));
                buttonConfig.buttonIndex = buttonConfigCursor.getInt(buttonIndexIndex);
                buttonConfig.type = ButtonConfig.ButtonType.fromInt(buttonConfigCursor.getInt(typeIndex));
                buttonConfig.settingFailed = buttonConfigCursor.getInt(settingFailedIndex) != 0;
                buttonConfigs.add(buttonConfig);
            }
        } finally {
            buttonConfigCursor.close();
            buttonConfigQuery.release();
        }
        // Each switch setting that pointed at the group is turned into an unused button with no
        // group and queued for sync, rather than being deleted.
        for (ButtonConfig buttonConfig : buttonConfigs) {
            buttonConfig.type = ButtonConfig.ButtonType.Unused;
            buttonConfig.deviceGroupId = null;
            buttonConfig.setSyncAction(SyncAction.Sync);
        }
    }

}
