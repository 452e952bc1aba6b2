/*
 * Represents a member account inside a household and lets the sync layer match, merge and accept
 * or drop incoming account records. Two accounts are the same when userId and email match, and
 * equals, hashCode and both lookup methods share that key. During sync, resolve defers to
 * resolveSyncTarget, which drops the record unless a household whose id equals userId is stored
 * locally. copyTimestampsFrom then carries the server-side fields onto the stored row.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.ScheduleSettingDao;

public class Account extends SyncableEntity {

    public enum AccountStatus {
        Pending(1),
        Normal(2);

        public final int value;

        AccountStatus(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; a code with no match, such as 3, yields null rather than
         * throwing.
         */
        public static AccountStatus get(int status) {
            for (AccountStatus value : values()) {
                if (status == value.getValue()) {
                    return value;
                }
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public long userId;

    @Expose
    public String email;

    @Expose
    public Household.MemberRole role;

    @Expose
    public AccountStatus status;

    @Expose
    public String username;

    /**
     * Gson accepts either key when reading and writes the value under access_control_enabled.
     */
    @Expose
    @SerializedName(alternate = "group_access_control_enabled", value = "access_control_enabled")
    public boolean accessControlEnabled;

    @Expose
    @SerializedName("google_home_enabled")
    public boolean googleHomeEnabled = true;

    @Expose
    @SerializedName("location_status")
    public Integer locationStatus;

    public static ScheduleSettingDao accountDao() {
        return DataModelManager.INSTANCE.sectorMemberDao();
    }

    @Override
    public BaseDao getDao() {
        return accountDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return accountDao().findBySectorAndEmail(userId, email);
    }

    @Override
    public TimestampedEntity resolve() {
        return resolveSyncTarget();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Account entity = (Account) o;

        if (userId != entity.userId) return false;
        return (email != null ? email.equals(entity.email) : entity.email == null);
    }

    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // userId and email stay untouched because they are the identity the stored row was found
        // by.
        final Account src = (Account) other;
        this.role = src.role;
        this.status = src.status;
        this.username = src.username;
        this.accessControlEnabled = src.accessControlEnabled;
        this.googleHomeEnabled = src.googleHomeEnabled;
        this.locationStatus = src.locationStatus;

        super.copyTimestampsFrom(other);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does; for userId 5 this gives 5,
        // then 31 * 5 plus the email hash, or 155 when email is null.
        int result = (int) (userId ^ (userId >>> 32));
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    @Override
    public SyncableEntity queryExisting() {
        return accountDao().findBySectorAndEmail(userId, email);
    }

    @Override
    public SyncableEntity resolveSyncTarget() {
        // Non-positive ids are rejected before any lookup, so the base resolution never runs for
        // them.
        if (userId <= 0) {
            return null;
        }

        // If the household no longer exists locally, ignore the update for the account.
        final Household household = Household.householdDao().getById(userId);
        if (household == null) {
            return null;
        }

        return super.resolveSyncTarget();
    }
}
