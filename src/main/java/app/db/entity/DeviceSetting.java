/*
 * Links a device to a parent circadian profile, with an enabled flag and a failure flag, and syncs
 * the link like the other entities. Existing rows are found by deviceId alone through the
 * circadian setting DAO. copyTimestampsFrom takes over the other instance's device, parent and
 * flags before the superclass step.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.AuxiliaryDao;
import app.db.dao.BaseDao;
import app.db.dao.CircadianSettingDaoImpl;

public class DeviceSetting extends SyncableEntity {

    public long parentId;
    @Expose public boolean enabled;
    /**
     * Serialized as setting_failed and changed through setSettingFailed.
     */
    @Expose @SerializedName("setting_failed") public boolean settingFailed;

    public long deviceId;

    public static AuxiliaryDao deviceDao() {
        return DataModelManager.INSTANCE.circadianSettingDao();
    }

    @Override
    public BaseDao getDao() {
        return deviceDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    public long getParentId() {
        return parentId;
    }

    public boolean isSettingFailed() {
        return settingFailed;
    }

    @Override
    public boolean equals(Object o) {
        // Equality needs the same serverId, deviceId and parentId; enabled and the failure flag
        // are ignored.
        if (this == o) return true;
        if (!(o instanceof DeviceSetting)) return false;

        DeviceSetting that = (DeviceSetting) o;

        if (serverId != that.serverId) return false;
        return deviceId == that.deviceId &&
                parentId == that.parentId;

    }

    public void delete() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }

    /**
     * Copies the parent and both flags only; the target keeps its own deviceId and sync fields.
     */
    public void copyTo(DeviceSetting ts) {
        ts.parentId = this.parentId;
        ts.enabled = this.enabled;
        ts.settingFailed = this.settingFailed;
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity newEntity) {
        DeviceSetting other = (DeviceSetting) newEntity;
        this.deviceId = other.deviceId;
        this.parentId = other.parentId;
        this.enabled = other.enabled;
        this.settingFailed = other.settingFailed;
        super.copyTimestampsFrom(newEntity);
    }

    @Override
    public SyncableEntity queryExisting() {
        // Matches on deviceId only; parentId plays no part in finding the stored row.
        return ((CircadianSettingDaoImpl) deviceDao()).getByDeviceId(deviceId);
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setSettingFailed(boolean settingFailed) {
        this.settingFailed = settingFailed;
    }
}
