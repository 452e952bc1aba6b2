/*
 * Syncs a CircadianProfile whose household is named by sector uuid. The constructor fills
 * sectorUuid from the household, and onBeforeSave writes that household's serverId back into
 * sectorId or marks the row deleted. Resolving the sync target also re-saves each
 * CircadianModeSetting under the resolved profile. resolve() goes through the same path, so either
 * entry point triggers those saves.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import app.db.entity.CircadianModeSetting;
import app.db.entity.CircadianProfile;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

/**
 * A CircadianProfile with its sector as a uuid. sectorId holds the Household id.
 */
public class SectorCircadianDto extends CircadianProfile {

    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;

    public SectorCircadianDto() {
    }

    public SectorCircadianDto(CircadianProfile o) {
        super();
        this.sectorId = o.sectorId;
        this.name = o.name;
        this.slot = o.slot;
        this.enabled = o.enabled;
        this.mode = o.mode;
        this.markDeleted = o.markDeleted;
        this.createdAt = o.createdAt;
        this.syncState = o.syncState;
        this.updatedAt = new Date();
        this.serverUpdatedAt = o.serverUpdatedAt;

        // sectorId is treated as a Household id here. With no match, sectorUuid stays null.
        Household s = Household.householdDao().getById(o.sectorId);
        if (s != null) {
            this.sectorUuid = s.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity sector = Household.householdDao().getByUuid(sectorUuid);
        if (sector != null) {
            this.sectorId = sector.serverId;
        } else {
            markDeleted = true;
        }
    }

    @Override
    public SyncableEntity resolveSyncTarget() {
        // super.resolveSyncTarget picks the target; a null result skips the re-save loop and is
        // returned unchanged.
        SyncableEntity resolved = super.resolveSyncTarget();
        if (resolved != null) {
            // re-save the mode settings belonging to the resolved profile
            ArrayList<CircadianModeSetting> settings = (ArrayList<CircadianModeSetting>) CircadianModeSetting.circadianModeDao()
                    .getByCircadianId(resolved.serverId);
            for (CircadianModeSetting setting : settings) {
                // Settings are saved one at a time, so a profile with three settings causes three
                // save calls.
                setting.save();
            }
        }
        return resolved;
    }

    @Override
    public TimestampedEntity resolve() {
        // Delegating keeps resolve() and resolveSyncTarget() returning the same entity with the
        // same side effects.
        return resolveSyncTarget();
    }
}
