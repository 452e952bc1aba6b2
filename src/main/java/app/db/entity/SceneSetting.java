/*
 * Holds one device's setting inside a scene (enabled, level, warm white, power, heating threshold,
 * circadian flag, failure flag) plus its sync plumbing. Three factories build defaults with level
 * 100, warm white 1 and power On; they differ in whether sceneNumber and sceneId are set. Warm
 * white passes through setWarmWhite, which keeps it at 1 or more, in the factories,
 * copyTimestampsFrom and queryExisting, while copyTo and Gson write the field directly. Deleting
 * marks the row and schedules sync through the overridden setSyncAction, which also clears
 * modified; deleteAndPruneScene additionally disables the parent scene once no active setting is
 * left.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.control.HeatingMode;
import app.control.PowerState2;
import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;
public class SceneSetting extends SyncableEntity {

    /**
     * Id of the scene this setting belongs to, if any.
     */
    public Long sceneId;
    public long deviceId;
    @Expose
    public boolean enabled;
    @Expose
    @SerializedName("circadian_enabled")
    public boolean circadianEnabled;
    @Expose
    public int level;
    /**
     * Starts at 0, but every factory raises it to 1 through setWarmWhite.
     */
    @Expose
    @SerializedName("warm_white")
    public int warmWhite = 0;
    @Expose
    public PowerState2 power;
    @Expose
    @SerializedName("target_threshold")
    public HeatingMode targetThreshold;
    @Expose
    @SerializedName("setting_failed")
    public boolean settingFailed;

    /**
     * Reset to false whenever setSyncAction is called.
     */
    public boolean modified;

    /**
     * Plain object reference, not exposed to Gson and not filled by queryExisting; copyTo hands
     * over the same Scene instance rather than a copy.
     */
    public Scene scene = null;

    /**
     * sceneNumber is not set here, so it keeps its field default of -2 and sceneId stays null.
     */
    public static SceneSetting createForDevice(long deviceId) {
        SceneSetting setting = new SceneSetting();
        setting.deviceId = deviceId;
        setting.level = 100;
        setting.setWarmWhite(1);
        setting.power = PowerState2.On;
        setting.enabled = true;
        return setting;
    }

    public static SceneSetting createForScene(long deviceId, int sceneNumber) {
        SceneSetting setting = new SceneSetting();
        setting.deviceId = deviceId;
        setting.level = 100;
        setting.setWarmWhite(1);
        setting.power = PowerState2.On;
        setting.sceneNumber = sceneNumber;
        setting.enabled = true;
        return setting;
    }

    /**
     * Create setting for a certain device and scene.
     *
     * @param deviceId the device id
     * @param sceneId the scene id
     */
    public static SceneSetting createWithScene(long deviceId, long sceneId, int sceneNumber) {
        // Builds the scene-number defaults first, then adds the scene link, so the result carries
        // both sceneNumber and sceneId.
        SceneSetting setting = createForScene(deviceId, sceneNumber);
        setting.sceneId = sceneId;
        return setting;
    }

    /**
     * The default -2 holds for objects from createForDevice or the plain constructor until a
     * factory, setter, copy, query or Gson overwrites it.
     */
    @Expose
    @SerializedName("scene_number")
    public int sceneNumber = -2;

    public static EntityDao3 sceneSettingDao() {
        return DataModelManager.INSTANCE.getSceneSettingDao();
    }

    public boolean isEnabled() { return enabled; }

    public boolean isSettingFailed() {
        return settingFailed;
    }

    public Long getSceneId() { return sceneId; }

    public long getDeviceId() {
        return deviceId;
    }

    public HeatingMode getTargetThreshold() {
        return targetThreshold;
    }

    public void deleteAndPruneScene() {
        markDeleted = true;
        this.setSyncAction(SyncAction.Sync);

        // A setting with no scene link skips pruning, as does a sceneId that no longer resolves to
        // a Scene.
        if (this.sceneId != null) {
            final Scene scene = Scene.getSceneDao().getById(this.sceneId);
            if (scene != null) {
                // Active settings are looked up by the scene's serverId, while the scene itself
                // was fetched by this.sceneId.
                final List<SceneSetting> remainingSettings =
                        sceneSettingDao().getActiveBySceneId(scene.serverId);

                // No other remaining active settings: disable the scene
                if (remainingSettings.size() == 0) {
                    scene.enabled = false;
                    // The scene is marked for sync on its own, separately from this setting.
                    scene.setSyncAction(SyncAction.Sync);
                }
            }
        }
    }

    /**
     * Copies the scene fields but not deviceId, sync state or timestamps, so the target keeps its
     * own device; warmWhite is copied raw, without the clamp.
     */
    public void copyTo(SceneSetting otherSetting) {
        otherSetting.sceneId = this.sceneId;
        otherSetting.enabled = this.enabled;
        otherSetting.circadianEnabled = this.circadianEnabled;
        otherSetting.level = this.level;
        otherSetting.warmWhite = this.warmWhite;
        otherSetting.power = this.power;
        otherSetting.scene = this.scene;
        otherSetting.targetThreshold = this.targetThreshold;
        otherSetting.sceneNumber = this.sceneNumber;
        otherSetting.settingFailed = this.settingFailed;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setSceneNumber(int sceneNumber) {
        this.sceneNumber = sceneNumber;
    }

    public int getSceneNumber() {
        return sceneNumber;
    }

    public void setSettingFailed(boolean settingFailed) {
        this.settingFailed = settingFailed;
    }

    public void setWarmWhite(int value) {
        // Clamps to at least 1: 0 or -5 become 1, 40 stays 40; there is no upper bound.
        this.warmWhite = Math.max(value, 1);
    }

    @Override
    public BaseDao getDao() {
        return sceneSettingDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Unlike copyTo, circadianEnabled, targetThreshold and scene are not merged, and warm
        // white passes through the clamp.
        final SceneSetting src = (SceneSetting) other;
        this.sceneId = src.sceneId;
        this.level = src.level;
        this.power = src.power;
        this.enabled = src.enabled;
        this.setWarmWhite(src.warmWhite);
        this.settingFailed = src.settingFailed;
        this.sceneNumber = src.sceneNumber;

        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        // Requires sceneSettingDao to return a SceneSettingDaoImpl, whose __db handle runs the
        // query.
        final SceneSettingDaoImpl dao = (SceneSettingDaoImpl) sceneSettingDao();
        // Matches on sceneNumber and deviceId only, with no markDeleted filter, unlike the action
        // link entities, so a soft-deleted setting can be returned.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from SceneSetting where sceneNumber = ? and deviceId = ?", 2);
        query.bindLong(1, sceneNumber);
        query.bindLong(2, deviceId);
        final Cursor cursor = dao.__db.query(query);
        SceneSetting result;
        try {
            // Indexes resolve before moveToFirst, so a missing column throws even when nothing
            // matches.
            final int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            final int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            final int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            final int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            final int sceneIdIndex = cursor.getColumnIndexOrThrow("sceneId");
            final int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            final int levelIndex = cursor.getColumnIndexOrThrow("level");
            final int powerIndex = cursor.getColumnIndexOrThrow("power");
            final int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            final int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            final int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
            final int targetThresholdIndex = cursor.getColumnIndexOrThrow("targetThreshold");
            final int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
            final int sceneNumberIndex = cursor.getColumnIndexOrThrow("sceneNumber");
            if (cursor.moveToFirst()) {
                result = new SceneSetting();
                result.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                result.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                result.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                result.serverId = cursor.getLong(idIndex);
                result.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                result.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                // sceneId is nullable, so a SQL NULL stays null rather than reading as 0.
                result.sceneId = cursor.isNull(sceneIdIndex) ? null : Long.valueOf(cursor.getLong(sceneIdIndex));
                result.deviceId = cursor.getLong(deviceIdIndex);
                result.level = cursor.getInt(levelIndex);
                // power and targetThreshold are rebuilt from stored ints through their converters.
                result.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                result.enabled = cursor.getInt(enabledIndex) != 0;
                // Going through the setter means a stored 0 comes back as 1.
                result.setWarmWhite(cursor.getInt(warmWhiteIndex));
                result.circadianEnabled = cursor.getInt(circadianEnabledIndex) != 0;
                result.targetThreshold = HeatingMode.get(cursor.getInt(targetThresholdIndex));
                result.settingFailed = cursor.getInt(settingFailedIndex) != 0;
                result.sceneNumber = cursor.getInt(sceneNumberIndex);
            } else {
                result = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public void setSyncAction(SyncAction syncAction) {
        // modified is cleared after the base class records the action, so every call, including
        // those from delete and deleteAndPruneScene, leaves it false.
        super.setSyncAction(syncAction);
        this.modified = false;
    }

    public void delete() {
        // Unlike deleteAndPruneScene, this leaves the parent scene untouched.
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }
}
