/*
 * Wraps a CircadianModeSetting so its parent profile is named by sector uuid plus circadian slot
 * rather than by circadianId. The constructor walks from setting to profile to household to fill
 * circadianSlot and sectorUuid. onBeforeSave walks back from the uuid and slot to the profile's
 * serverId. Any missing link, or a profile in mode 0, sets markDeleted.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Household;
import app.db.entity.TimestampedEntity;

public class CircadianDto extends CircadianModeSetting {
    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;

    @Expose
    @SerializedName("circadian_slot")
    public int circadianSlot;

    public CircadianDto() {
    }

    public CircadianDto(CircadianModeSetting o) {
        super();
        this.circadianId = o.circadianId;
        this.slot = o.slot;
        this.time = o.time;
        this.level = o.level;
        this.warmWhite = o.warmWhite;
        this.markDeleted = o.markDeleted;

        CircadianProfile c = CircadianProfile.circadianDao().getById(o.circadianId);
        if (c != null) {
            // circadianSlot is set even when the household lookup below finds nothing, which
            // leaves sectorUuid null.
            this.circadianSlot = c.slot;

            Household s = Household.householdDao().getById(c.sectorId);
            if (s != null) {
                this.sectorUuid = s.uuid;
            }
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity s = Household.householdDao().getByUuid(sectorUuid);
        if (s != null) {
            // Sector and slot together pick the profile; for example, sector serverId 7 with slot
            // 2 selects the profile in that sector's slot 2.
            CircadianProfile circadian = CircadianProfile.circadianDao().getBySectorAndSlot(s.serverId, circadianSlot);
            if (circadian != null) {
                this.circadianId = circadian.serverId;
                // a profile in mode 0 keeps no settings
                if (circadian.mode == 0) {
                    markDeleted = true;
                }
            } else {
                markDeleted = true;
            }
        } else {
            markDeleted = true;
        }
    }
}
