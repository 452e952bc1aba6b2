package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimestampedEntity;

public class SectorLinkEntity extends ThermostatTimer2 {

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    /**
     * The sector's server id is stored in timerSetId. An unknown sector uuid marks the row deleted
     * and leaves timerSetId unchanged.
     */
    @Override
    public void onBeforeSave() {
        TimestampedEntity sector = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);
        if (sector != null) {
            timerSetId = sector.serverId;
        } else {
            markDeleted = true;
        }
    }
}
