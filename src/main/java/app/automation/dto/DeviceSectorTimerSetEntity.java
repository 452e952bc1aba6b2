/*
 * Carries a device's membership in a timer set in synced form, naming device, sector and timer set
 * by uuid. onBeforeSave turns them into deviceId and timerSetId before the row is saved.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.DeviceDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.dao.ThermostatTimerSetDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.ThermostatTimerMember;
import app.db.entity.ThermostatTimerSet2;
import app.db.entity.TimestampedEntity;

public class DeviceSectorTimerSetEntity extends ThermostatTimerMember {

    @SerializedName("device_uuid")
    @Expose
    public String deviceUuid;

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    @SerializedName("timer_set_uuid")
    @Expose
    public String timerSetUuid;

    @Override
    public void onBeforeSave() {
        TimestampedEntity device = ((DeviceDaoImpl) Device.getDatabase()).findByUuid(deviceUuid);
        if (device != null) {
            deviceId = device.serverId;
            // The sector must resolve for the save to go ahead, but its id is not written to any
            // field. The timer set is found by its own uuid alone.
            TimestampedEntity sector = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);

            if (sector != null) {
                TimestampedEntity timerSet = ((ThermostatTimerSetDaoImpl) ThermostatTimerSet2.getSetDao()).findByUuid(timerSetUuid);
                if (timerSet != null) {
                    timerSetId = timerSet.serverId;
                    return;
                }
            }
        }

        // Reached whenever any of the three lookups misses.
        markDeleted = true;
    }
}
