/*
 * Describes one weekly schedule slot of a sector: whether it is enabled, its name and weekday, and
 * its start and end settings, namely a TimeMode, sunrise and after flags, optional minute counts,
 * clock times and midnight strings. A stored row is identified by sectorId and slot, which
 * queryExisting passes to the DAO returned by getNorreLinDao. copyTimestampsFrom copies the
 * schedule fields from downloaded data before the base class handles timestamps. markForSync flags
 * the row as deleted for the next sync.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.threeten.bp.LocalTime;
import app.core.DataModelManager;
import app.db.dao.AssociationHistoryDao;
import app.db.dao.BaseDao;

public class SectorSchedule extends SyncableEntity {
    @Override
    public BaseDao getDao() {
        return getNorreLinDao();
    }

    @Expose
    public long sectorId;

    @Expose
    public int slot;

    @Expose
    public String uuid;

    @Expose
    public boolean enabled;

    @Expose
    public String name;

    @Expose
    public int weekday;

    @Expose
    @SerializedName("start_mode")
    public TimeMode startMode;

    @Expose
    @SerializedName("end_mode")
    public TimeMode endMode;

    @Expose
    @SerializedName("start_sunrise")
    public boolean startSunrise;

    @Expose
    @SerializedName("start_after")
    public boolean startAfter;

    @Expose
    @SerializedName("end_sunrise")
    public boolean endSunrise;

    @Expose
    @SerializedName("end_after")
    public boolean endAfter;

    /**
     * Boxed Integer, so unlike the primitive fields it can be null.
     */
    @Expose
    @SerializedName("end_min")
    public Integer endMin;

    @Expose
    @SerializedName("start_min")
    public Integer startMin;

    @Expose
    @SerializedName("start_time")
    public LocalTime startTime;

    @Expose
    @SerializedName("end_time")
    public LocalTime endTime;

    @Expose
    @SerializedName("midnight_start")
    public String midnightStart;

    @Expose
    @SerializedName("midnight_end")
    public String midnightEnd;

    @Override
    public TimestampedEntity findExisting()
    {
        return queryExisting();
    }

    /**
     * Matches on sectorId and slot, not on uuid.
     */
    @Override
    public SyncableEntity queryExisting() {
        return getNorreLinDao().getBySectorAndSlot(sectorId, slot);
    }

    public static AssociationHistoryDao getNorreLinDao() {
        return DataModelManager.INSTANCE.getNorreLinDao();
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity data) {
        // Throws ClassCastException for other types; sectorId, slot and uuid keep their current
        // values.
        SectorSchedule asc = (SectorSchedule)data;
        // the debug message is built but not written anywhere
        new StringBuilder("updateFromData, downloadedData endMin ").append(asc.endMin).toString();
        name = asc.name;
        enabled = asc.enabled;
        startSunrise = asc.startSunrise;
        startAfter = asc.startAfter;
        startMin = asc.startMin;

        endSunrise = asc.endSunrise;
        endAfter = asc.endAfter;
        endMin = asc.endMin;

        weekday = asc.weekday;
        midnightEnd = asc.midnightEnd;
        midnightStart = asc.midnightStart;
        startMode = asc.startMode;
        startTime = asc.startTime;
        endMode = asc.endMode;
        endTime = asc.endTime;
        super.copyTimestampsFrom(data);
    }

    public enum TimeMode {
        NotSet(0),
        Sunrise(1),
        SpecificTime(2);

        public final int value;

        TimeMode(int value) {
            this.value = value;
        }

        /**
         * Returns null for an unknown code such as 3, so callers must handle a missing mode.
         */
        public static TimeMode get(int modeCode) {
            for (TimeMode mode : TimeMode.values()) {
                if (modeCode == mode.value) {
                    return mode;
                }
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Sets markDeleted and queues a Sync for this row only; unlike Action.deleteCascade, it
     * touches no other rows.
     */
    public void markForSync() {
        markDeleted = true;
        setSyncAction(SyncAction.Sync);
    }
}
