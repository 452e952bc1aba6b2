/*
 * Carries a timer set in synced form naming its sector by uuid. onBeforeSave maps that uuid to the
 * sector's server id in sectorId. When the sector is unknown it flags the row deleted and leaves
 * sectorId unchanged.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;
import app.db.entity.ThermostatTimerSet2;
import app.db.entity.TimestampedEntity;

public class SectorEntity extends ThermostatTimerSet2 {

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    @Override
    public void onBeforeSave() {
        TimestampedEntity sector = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);
        if (sector != null) {
            sectorId = sector.serverId;
        } else {
            markDeleted = true;
        }
    }
}
