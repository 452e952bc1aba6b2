/*
 * Represents a household as a syncable record whose identity is its uuid: equals, hashCode and
 * queryExisting all key on it. resolve goes to resolveSyncTarget, which notes whether the uuid is
 * already stored, lets the base class resolve, and then posts an EmptyMarker event when the
 * household was not stored before. copyTimestampsFrom merges incoming fields onto the stored
 * record.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.db.dao.BaseDao;
import app.db.dao.SectorDao2;
import app.net.response.EmptyMarker;
import app.core.DataModelManager;
import app.eventbus.EventBus;
import org.threeten.bp.LocalDate;

public class Household extends SyncableEntity {

    public enum MemberRole {
        Member(1),
        Admin(2);

        public final int value;

        MemberRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    @Expose
    public String uuid;

    @Expose
    @SerializedName("household_id")
    public int householdId;

    @Expose
    public String name;

    /**
     * Gson reads role from JSON but never writes it back out.
     */
    @Expose(serialize = false, deserialize = true)
    public MemberRole role;

    @Expose
    @SerializedName("icon_id")
    public int iconId;

    /**
     * Like role, read from JSON but never serialized.
     */
    @Expose(serialize = false, deserialize = true)
    @SerializedName("network_passphrase")
    public String networkPassphrase;

    public LocalDate lastSyncTimeDateTime;

    public static SectorDao2 householdDao() {
        return DataModelManager.INSTANCE.getSectorDao();
    }

    public int getHouseholdId() {
        return householdId;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public BaseDao getDao() {
        return householdDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    @Override
    public TimestampedEntity resolve() {
        return resolveSyncTarget();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance is never equal to a Household.
        if (o == null || Household.class != o.getClass()) return false;

        Household household = (Household) o;

        return (uuid != null ? uuid.equals(household.uuid) : household.uuid == null);
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        final Household src = (Household) other;
        this.name = src.name;
        this.iconId = src.iconId;
        this.role = src.role;
        this.householdId = src.householdId;
        // A null incoming passphrase keeps the stored one, so a payload without the key does not
        // erase it.
        if (src.networkPassphrase != null)
            this.networkPassphrase = src.networkPassphrase;

        super.copyTimestampsFrom(other);
    }

    @Override
    public int hashCode() {
        // A null uuid hashes to 0, otherwise the uuid hash times 31; this matches equals, which
        // also looks only at uuid.
        return (uuid != null ? uuid.hashCode() : 0) * 31;
    }

    @Override
    public void onBeforeSave() {

    }

    @Override
    public SyncableEntity queryExisting() {
        return householdDao().getByUuid(uuid);
    }

    @Override
    public SyncableEntity resolveSyncTarget() {
        // Checked before super.resolveSyncTarget() runs, so the flag reflects the stored state
        // from before this sync step.
        Boolean isNewHousehold = queryExisting() == null;

        SyncableEntity target = super.resolveSyncTarget();

        if(isNewHousehold) {
            EventBus.getDefault().post(new EmptyMarker());
        }

        return target;
    }


}
