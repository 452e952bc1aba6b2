/*
 * Carries a timer in synced form that names its sector and timer set by uuid. onBeforeSave maps
 * the timer set uuid to timerSetId before the row is saved.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.SectorDaoImpl;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.entity.Household;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerSet2;
import app.db.entity.TimestampedEntity;

public class SectorTimerSetEntity extends ThermostatTimer {

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    @SerializedName("timer_set_uuid")
    @Expose
    public String timerSetUuid;

    @Override
    public void onBeforeSave() {
        // The sector only gates the save: if it or the timer set is unknown, the row is flagged
        // deleted, and the sector's id is never stored.
        TimestampedEntity sectorTimer2 = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);
        if (sectorTimer2 != null) {
            TimestampedEntity timerSet2 = ((ThermostatTimerSetDaoImpl) ThermostatTimerSet2.getSetDao()).findByUuid(timerSetUuid);
            if (timerSet2 != null) {
                timerSetId = timerSet2.serverId;
                return;
            }
        }

        markDeleted = true;
    }
}
