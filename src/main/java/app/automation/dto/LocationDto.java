/*
 * Carries a ThermostatTimerSet with its household named by sector uuid, where localId holds the
 * household id. The constructor fills sectorUuid from the household found by localId. onBeforeSave
 * reverses this, writing the household's serverId into localId, or marks the row deleted when the
 * uuid has no match.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.entity.Household;
import app.db.entity.ThermostatTimerSet;
import app.db.entity.TimestampedEntity;

public class LocationDto extends ThermostatTimerSet {

    @Expose
    @SerializedName("sector_uuid")
    public String sectorUuid;

    public LocationDto() {

    }

    public LocationDto(ThermostatTimerSet o) {
        super();
        this.uuid = o.uuid;
        this.localId = o.localId;
        this.name = o.name;
        this.enabled = o.enabled;
        this.markDeleted = o.markDeleted;
        this.createdAt = o.createdAt;
        this.syncState = o.syncState;
        // updatedAt gets the current time; the other timestamps are copied from the source.
        this.updatedAt = new Date();
        this.serverUpdatedAt = o.serverUpdatedAt;

        Household household = Household.householdDao().getById(o.localId);
        if (household != null) {
            this.sectorUuid = household.uuid;
        }
    }

    @Override
    public void onBeforeSave() {
        TimestampedEntity s = Household.householdDao().getByUuid(sectorUuid);
        if (s != null) {
            this.localId = s.serverId;
        } else {
            markDeleted = true;
        }
    }

}
