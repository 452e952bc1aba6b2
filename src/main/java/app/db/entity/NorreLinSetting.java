/*
 * Holds one device's lighting setting as a syncable Room row whose @Expose fields are also
 * serialized with Gson: day values for level, power and warm white, plus separate midnight values.
 * getDao and findExisting both go through the static getAstroDao accessor, and findExisting runs
 * queryExisting, which reads the row matching this object's deviceId and norreLinId straight from
 * the database. copyTimestampsFrom merges another instance's values into this one before handing
 * it to the base class, while copyTo pushes values out to a second instance. Both key fields must
 * be set before queryExisting is called, since they are its only bound parameters.
 */
package app.db.entity;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.room.RoomSQLiteQuery;
import app.control.PowerState2;
import app.core.DataModelManager;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.BaseDao;
import app.db.dao.DeviceDao5;
import app.db.dao.DbValueConverters;

/**
 * Astro clock setting of one device. A stored row is identified by the pair deviceId and
 * norreLinId.
 */
public class NorreLinSetting extends SyncableEntity {
    /**
     * Fetches the DAO from the shared DataModelManager singleton on each call. queryExisting casts
     * the result to NorreLinSettingDaoImpl, so that instance must be of that class or a
     * ClassCastException is thrown.
     */
    public static DeviceDao5 getAstroDao() {
        return DataModelManager.INSTANCE.getNorreLinSettingDao();
    }

    @Expose
    public long norreLinId;

    public long deviceId;

    @Expose
    public int level;
    /**
     * Named warm_white in JSON, while the database column read by queryExisting stays warmWhite.
     */
    @Expose
    @SerializedName("warm_white")
    public int warmWhite;
    @Expose
    public PowerState2 power;
    @Expose
    public boolean enabled;
    @Expose
    @SerializedName("circadian_enabled")
    public boolean circadianEnabled;

    /**
     * The three midnight fields mirror level, power and warmWhite and are copied alongside them by
     * copyTimestampsFrom and copyTo.
     */
    @Expose
    @SerializedName("midnight_level")
    public int midnightLevel;

    @Expose
    @SerializedName("midnight_power")
    public PowerState2 midnightPower;

    @Expose
    @SerializedName("midnight_warm_white")
    public int midnightWarmWhite;

    @Override
    public BaseDao getDao() {
        return getAstroDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    /**
     * Takes the enabled flags and the power, level and warm white values, including the midnight
     * ones, from other. The key fields norreLinId and deviceId are not copied. other must be an
     * NorreLinSetting or the cast throws ClassCastException.
     */
    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        NorreLinSetting that = (NorreLinSetting) other;
        this.enabled = that.enabled;
        this.power = that.power;
        this.level = that.level;
        this.warmWhite = that.warmWhite;
        this.midnightLevel = that.midnightLevel;
        this.midnightPower = that.midnightPower;
        this.midnightWarmWhite = that.midnightWarmWhite;
        this.circadianEnabled = that.circadianEnabled;
        // The subclass fields are filled first and the base class call runs last, with the same
        // other object.
        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        NorreLinSettingDaoImpl dao = (NorreLinSettingDaoImpl) getAstroDao();
        // Two parameters are declared to match the two placeholders; binding is 1-based, so index
        // 1 takes deviceId and index 2 takes norreLinId.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From NorreLinSetting where deviceId = ? and norreLinId = ?", 2);
        query.bindLong(1, deviceId);
        query.bindLong(2, norreLinId);
        Cursor cursor = dao.database.query(query);
        NorreLinSetting setting;
        try {
            // Each lookup throws IllegalArgumentException if the column is absent, which still
            // runs the finally block, so the table must hold every column listed here.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
            int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
            int norreLinIdIndex = cursor.getColumnIndexOrThrow("norreLinId");
            int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int powerIndex = cursor.getColumnIndexOrThrow("power");
            int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
            int midnightLevelIndex = cursor.getColumnIndexOrThrow("midnightLevel");
            int midnightPowerIndex = cursor.getColumnIndexOrThrow("midnightPower");
            int midnightWarmWhiteIndex = cursor.getColumnIndexOrThrow("midnightWarmWhite");
            int warmWhiteIndex = cursor.getColumnIndexOrThrow("warmWhite");
            int circadianEnabledIndex = cursor.getColumnIndexOrThrow("circadianEnabled");
            // Only the first row is read; further rows with the same deviceId and norreLinId are
            // ignored.
            if (cursor.moveToFirst()) {
                setting = new NorreLinSetting();
                // A NULL column is detected with isNull and handed to the converter as a null Long
                // instead of being read with getLong.
                setting.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                setting.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                setting.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                setting.serverId = cursor.getLong(idIndex);
                // Booleans are stored as integers: any non-zero value reads as true, so 1 gives
                // true and 0 gives false.
                setting.markDeleted = cursor.getInt(markDeletedIndex) != 0;
                setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
                setting.norreLinId = cursor.getLong(norreLinIdIndex);
                setting.deviceId = cursor.getLong(deviceIdIndex);
                setting.level = cursor.getInt(levelIndex);
                // Power values are stored as integers and turned back into PowerState2 by the
                // shared converter, the same one used for midnightPower.
                setting.power = DbValueConverters.toPowerState(cursor.getInt(powerIndex));
                setting.enabled = cursor.getInt(enabledIndex) != 0;
                setting.midnightLevel = cursor.getInt(midnightLevelIndex);
                setting.midnightPower = DbValueConverters.toPowerState(cursor.getInt(midnightPowerIndex));
                setting.midnightWarmWhite = cursor.getInt(midnightWarmWhiteIndex);
                setting.warmWhite = cursor.getInt(warmWhiteIndex);
                setting.circadianEnabled = cursor.getInt(circadianEnabledIndex) != 0;
            } else {
                // No row for this deviceId and norreLinId yields null.
                setting = null;
            }
        } finally {
            // Runs on success, on an empty result and on exceptions alike; release hands the query
            // back to Room's pool, so it must not be touched afterwards.
            cursor.close();
            query.release();
        }
        return setting;
    }

    public long getNorreLinId() {
        return norreLinId;
    }

    /**
     * Copies the settings and norreLinId into thatThat. It does not copy deviceId, serverId,
     * timestamps or sync state, so the target keeps its own device and identity. Use setDeviceId
     * to move it to another device.
     */
    public void copyTo(NorreLinSetting thatThat) {
        thatThat.norreLinId = this.norreLinId;
        thatThat.level = this.level;
        thatThat.warmWhite = this.warmWhite;
        thatThat.power = this.power;
        thatThat.enabled = this.enabled;
        thatThat.circadianEnabled = this.circadianEnabled;
        thatThat.midnightLevel = this.midnightLevel;
        thatThat.midnightPower = this.midnightPower;
        thatThat.midnightWarmWhite = this.midnightWarmWhite;
    }

    /**
     * Changes one half of the lookup key, so a later queryExisting searches under the new device.
     */
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }
}
