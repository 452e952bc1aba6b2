/*
 * Carries a device's timer setting in synced form, naming device and sector by uuid plus a slot
 * number. onBeforeSave turns these into deviceId and timerId before the row is saved.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.DeviceDaoImpl;
import app.db.dao.SectorDaoImpl;
import app.db.dao.TimerDaoImpl;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.ThermostatTimer2;
import app.db.entity.TimerSetting;
import app.db.entity.TimestampedEntity;

public class DeviceSectorSlotEntity extends TimerSetting {

    @SerializedName("device_uuid")
    @Expose
    public String deviceUuid;

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    @Expose
    public int slot;

    @Override
    public void onBeforeSave() {
        // Device, sector and the sector's timer in the given slot are looked up in turn. Only when
        // all three exist does timerId get set. Otherwise the row is flagged deleted, with
        // deviceId possibly already updated.
        TimestampedEntity device = ((DeviceDaoImpl) Device.getDatabase()).findByUuid(deviceUuid);
        if (device != null) {
            deviceId = device.serverId;
            TimestampedEntity sector = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);

            if (sector != null) {
                TimestampedEntity timer = ((TimerDaoImpl) ThermostatTimer2.getTimerDao()).getTimerBySectorAndSlot(
                        sector.serverId, slot);

                if (timer != null) {
                    timerId = timer.serverId;
                    return;
                }
            }
        }

        markDeleted = true;
    }
}
