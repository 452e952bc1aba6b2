/*
 * Carries a Device with its household named by sector uuid. onBeforeSave first derives hash from
 * the parsed device uuid through MeshService. It then swaps the sector uuid for the household's
 * serverId in sectorId, and marks the row deleted when no household matches.
 */
package app.automation.dto;

import com.calterex.csrmesh2.MeshService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;

public class DeviceDto extends Device {

    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;

    @Override
    public void onBeforeSave() {

        try {
            UUID mUuid = UUID.fromString(deviceUuid);
            hash = MeshService.getDeviceHash31FromUuid(mUuid);
        } catch (IllegalArgumentException e) {
            // -1 marks a device uuid that cannot be parsed
            hash = -1;
        }
        TimestampedEntity sector = Household.householdDao().getByUuid(sectorUuid);
        if (sector != null) {
            this.sectorId = sector.serverId;
        } else {
            markDeleted = true;
        }
    }
}
