/*
 * Converts a sector schedule between its stored form, keyed by sector id, and a synced form that
 * names the sector by uuid. The copy constructor copies every schedule field, including the start
 * and end settings and the uuid, and fills sectorUuid from the sector id. onBeforeSave maps
 * sectorUuid back to sectorId before saving.
 */
package app.automation.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.db.dao.SectorDaoImpl;
import app.db.entity.Household;
import app.db.entity.SectorSchedule;
import app.db.entity.TimestampedEntity;

public class SectorScheduleEntity extends SectorSchedule {

    @SerializedName("sector_uuid")
    @Expose
    public String sectorUuid;

    public SectorScheduleEntity() {
        super();
    }

    @Override
    public void onBeforeSave() {
        // A sector uuid that does not resolve keeps the current sectorId and flags the schedule
        // deleted.
        TimestampedEntity sector = ((SectorDaoImpl) Household.householdDao()).getByUuid(sectorUuid);
        if (sector != null) {
            sectorId = sector.serverId;
        } else {
            markDeleted = true;
        }
    }

    public SectorScheduleEntity(SectorSchedule sectorSchedule) {
        name = sectorSchedule.name;
        enabled = sectorSchedule.enabled;
        weekday = sectorSchedule.weekday;
        slot = sectorSchedule.slot;
        sectorId = sectorSchedule.sectorId;
        startSunrise = sectorSchedule.startSunrise;
        startAfter = sectorSchedule.startAfter;
        startMin = sectorSchedule.startMin;
        startMode = sectorSchedule.startMode;
        startTime = sectorSchedule.startTime;
        endSunrise = sectorSchedule.endSunrise;
        endAfter = sectorSchedule.endAfter;
        endMin = sectorSchedule.endMin;
        endMode = sectorSchedule.endMode;
        endTime = sectorSchedule.endTime;
        midnightEnd = sectorSchedule.midnightEnd;
        midnightStart = sectorSchedule.midnightStart;

        uuid = sectorSchedule.uuid;
        markDeleted = sectorSchedule.markDeleted;
        createdAt = sectorSchedule.createdAt;
        syncState = sectorSchedule.syncState;
        // updatedAt records the copy time, while serverUpdatedAt keeps the source value.
        updatedAt = new Date();
        serverUpdatedAt = sectorSchedule.serverUpdatedAt;

        // If no sector matches, sectorUuid stays null.
        Household household = ((SectorDaoImpl) Household.householdDao()).getById(sectorSchedule.sectorId);
        if (household != null) {
            sectorUuid = household.uuid;
        }
    }
}
