/*
 * Converts a device's setting for a sector's NorreLin schedule slot between stored ids and a
 * synced form holding device uuid, sector uuid and slot number. The copy constructor derives slot
 * and sectorUuid through the schedule that norreLinId points to, and the device uuid through the
 * device id. onBeforeSave reverses this chain, using sector plus slot to find the schedule.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.NorreLinDaoImpl;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.entity.NorreLinSetting;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SectorSchedule;
import app.db.entity.TimestampedEntity;

public class DeviceSectorSlotAstroEntity extends NorreLinSetting {

    @Expose
    public int slot;

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    @SerializedName("device_uuid")
    @Expose
    public String deviceUuid;

    public DeviceSectorSlotAstroEntity() {
        super();
    }

    @Override
    public void onBeforeSave() {
        // Resolution is nested: device, then sector by uuid, then the schedule for that sector's
        // server id and slot. Only a full match sets norreLinId and returns. Any miss falls
        // through to the deleted flag, possibly after deviceId was already set.
        TimestampedEntity device = ((DeviceDaoImpl) Device.getDatabase()).findByUuid(deviceUuid);
        if (device != null) {
            deviceId = device.serverId;
            TimestampedEntity household = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);

            if (household != null) {
                // For example, a sector uuid resolving to server id 12 with slot 3 asks for the
                // schedule of sector 12 in slot 3.
                TimestampedEntity astroClck = ((NorreLinDaoImpl) SectorSchedule.getNorreLinDao()).getBySectorAndSlot(
                        household.serverId, slot);

                if (astroClck != null) {
                    norreLinId = astroClck.serverId;
                    return;
                }
            }
        }

        markDeleted = true;
    }


    public DeviceSectorSlotAstroEntity(NorreLinSetting norreLinSetting) {
        midnightLevel = norreLinSetting.midnightLevel;
        midnightPower = norreLinSetting.midnightPower;
        warmWhite = norreLinSetting.warmWhite;
        midnightWarmWhite = norreLinSetting.midnightWarmWhite;
        level = norreLinSetting.level;
        power = norreLinSetting.power;
        circadianEnabled = norreLinSetting.circadianEnabled;
        enabled = norreLinSetting.enabled;

        deviceId = norreLinSetting.deviceId;
        norreLinId = norreLinSetting.norreLinId;

        markDeleted = norreLinSetting.markDeleted;
        createdAt = norreLinSetting.createdAt;
        syncState = norreLinSetting.syncState;
        // Unlike the other copy constructors here, updatedAt is carried over from the source
        // rather than set to the current time.
        updatedAt = norreLinSetting.updatedAt;
        serverUpdatedAt = norreLinSetting.serverUpdatedAt;

        // slot and sectorUuid come from the schedule that norreLinId points to. If that schedule
        // is missing, they stay at 0 and null. If only its sector is missing, sectorUuid alone
        // stays null.
        SectorSchedule sectorSchedule = ((NorreLinDaoImpl) SectorSchedule.getNorreLinDao()).getById(norreLinSetting.norreLinId);
        if (sectorSchedule != null) {
            slot = sectorSchedule.slot;

            Household household = ((SectorDaoImpl) Household.householdDao()).getById(sectorSchedule.sectorId);
            if (household != null) {
                sectorUuid = household.uuid;
            }
        }

        // Uses the lookup that includes deleted devices, so a removed device still yields its
        // uuid.
        app.db.entity.Device device = ((DeviceDaoImpl) Device.getDatabase()).getDeviceByIdIncludingDeleted(
                norreLinSetting.deviceId);
        if (device != null) {
            deviceUuid = device.uuid;
        }
    }
}
