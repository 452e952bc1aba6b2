/*
 * Carries a DeviceSetting that ties a device to a circadian profile, naming the device by uuid and
 * the profile by sector uuid plus slot. The constructor fills slot and sectorUuid by going from
 * parentId to profile to household, and fills deviceUuid from deviceId. onBeforeSave resolves the
 * sector, then the device, then the profile. It writes deviceId and parentId only after all three
 * are found.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.CircadianProfile;
import app.db.entity.Device;
import app.db.entity.DeviceSetting;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;

public class SectorSlotDto extends DeviceSetting {

    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;

    @Expose
    @SerializedName("device_uuid")
    public String deviceUuid;

    @Expose
    @SerializedName("circadian_slot")
    public int slot;

    public SectorSlotDto() {
    }

    public SectorSlotDto(DeviceSetting o) {
        super();
        this.deviceId = o.deviceId;
        this.parentId = o.parentId;
        this.enabled = o.enabled;
        this.settingFailed = o.settingFailed;

        CircadianProfile c = CircadianProfile.circadianDao().getById(o.parentId);
        if (c != null) {
            this.slot = c.slot;

            Household s = Household.householdDao().getById(c.sectorId);
            if (s != null) {
                this.sectorUuid = s.uuid;
            }
        }

        Device d = Device.getDatabase().getDeviceById(o.deviceId);
        if (d != null) {
            this.deviceUuid = d.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity s = Household.householdDao().getByUuid(sectorUuid);
        if (s != null) {
            TimestampedEntity d = Device.getDatabase().findByUuid(deviceUuid);
            // A missing device or profile sets markDeleted and returns before either id is
            // changed.
            if (d == null) {
                markDeleted = true;
                return;
            }

            // the circadian profile is identified by its sector and slot
            TimestampedEntity c = CircadianProfile.circadianDao().getBySectorAndSlot(s.serverId, slot);

            if (c == null) {
                markDeleted = true;
                return;
            }

            this.deviceId = d.serverId;
            this.parentId = c.serverId;
        }
    }

}
