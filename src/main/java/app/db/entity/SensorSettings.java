/*
 * Holds the configuration of a motion sensor for one device and syncs it with a server, with Gson
 * mapping the snake_case keys onto fields. createDefault seeds a new device with fixed values.
 * queryExisting finds the stored copy by deviceId, and findExisting hands off to it. Two nested
 * enums convert stored integers to modes, and each sends any integer other than 0 to its second
 * constant.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.SensorSettingsDao;

public class SensorSettings extends SyncableEntity {

    /**
     * value is the integer form, and fromInt maps 0 to Corridor and every other integer (1, -1, 5)
     * to OnOff, so a round trip through fromInt and value keeps only 0 and 1 intact.
     */
    public enum PirMode {
        Corridor(0),
        OnOff(1);

        public int value;

        PirMode(int val) {
            this.value = val;
        }

        /**
         * Unknown values never throw, and they fall to OnOff.
         */
        public static PirMode fromInt(int value) {
            switch (value) {
                case 0:
                    return Corridor;
                default:
                    return OnOff;
            }
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Converts the same way as PirMode: 0 gives Motion and any other integer gives
     * MotionAndAmbient.
     */
    public enum SensorMode {
        Motion(0),
        MotionAndAmbient(1);

        public int value;

        SensorMode(int val) {
            this.value = val;
        }

        public static SensorMode fromInt(int value) {
            switch (value) {
                case 0:
                    return Motion;
                default:
                    return MotionAndAmbient;
            }
        }

        public int getValue() {
            return this.value;
        }
    }

    public long deviceId;

    @SerializedName("ambient_threshold")
    @Expose
    public int ambientThreshold;

    @SerializedName("pir_mode")
    @Expose
    public PirMode pirMode;

    @SerializedName("sensor_mode")
    @Expose
    public SensorMode sensorMode;

    @SerializedName("basic_light_enabled")
    @Expose
    public boolean basicLightEnabled;

    @SerializedName("basic_light_level")
    @Expose
    public int basicLightLevel;

    @SerializedName("basic_light_hold_time")
    @Expose
    public int basicLightHoldTime;

    @SerializedName("day_time_level")
    @Expose
    public int dayTimeLevel;

    @SerializedName("day_time_mode")
    @Expose
    public long dayTimeMode;

    @SerializedName("hold_time")
    @Expose
    public int holdTime;

    @SerializedName("night_time_level")
    @Expose
    public int nightTimeLevel;

    @SerializedName("night_time_mode")
    @Expose
    public long nightTimeMode;

    /**
     * Uses the ThreeTenBP LocalTime, and createDefault leaves both night times null.
     */
    @SerializedName("night_time_start")
    @Expose
    public org.threeten.bp.LocalTime nightTimeStart;

    @SerializedName("night_time_end")
    @Expose
    public org.threeten.bp.LocalTime nightTimeEnd;

    @SerializedName("basic_light_warm_white")
    @Expose
    public int basicLightWarmWhite;

    @SerializedName("day_time_warm_white")
    @Expose
    public int dayTimeWarmWhite;

    @SerializedName("night_time_warm_white")
    @Expose
    public int nightTimeWarmWhite;

    /**
     * createDefault(12) yields deviceId 12, an ambient threshold of 250, Corridor PIR mode,
     * motion-only sensing, the basic light on at level 50, a day level of 50 in mode 1, a night
     * level of 1 in mode 0, both hold times at 0, and every warm-white value at 1.
     */
    public static SensorSettings createDefault(long deviceId) {
        SensorSettings sensorSetting = new SensorSettings();
        sensorSetting.deviceId = deviceId;
        sensorSetting.ambientThreshold = 250;
        sensorSetting.pirMode = PirMode.Corridor;
        sensorSetting.sensorMode = SensorMode.Motion;
        sensorSetting.basicLightEnabled = true;
        sensorSetting.basicLightLevel = 50;
        sensorSetting.basicLightHoldTime = 0;
        sensorSetting.dayTimeLevel = 50;
        sensorSetting.dayTimeMode = 1;
        sensorSetting.holdTime = 0;
        sensorSetting.nightTimeLevel = 1;
        sensorSetting.nightTimeMode = 0;

        sensorSetting.basicLightWarmWhite = 1;
        sensorSetting.dayTimeWarmWhite = 1;
        sensorSetting.nightTimeWarmWhite = 1;
        return sensorSetting;
    }

    public static SensorSettingsDao getSensorDao() {
        // The sensor DAO is the one DataModelManager exposes as pirSettingDao.
        return DataModelManager.INSTANCE.pirSettingDao();
    }

    @Override
    public BaseDao getDao() {
        return getSensorDao();
    }

    @Override
    public TimestampedEntity findExisting() {
        return queryExisting();
    }

    /**
     * Takes every setting from other; deviceId, the key queryExisting uses, is not copied.
     */
    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        // Throws ClassCastException when other is not a SensorSettings.
        SensorSettings that = (SensorSettings) other;
        ambientThreshold = that.ambientThreshold;
        pirMode = that.pirMode;
        sensorMode = that.sensorMode;
        basicLightEnabled = that.basicLightEnabled;
        basicLightLevel = that.basicLightLevel;
        basicLightHoldTime = that.basicLightHoldTime;
        dayTimeLevel = that.dayTimeLevel;
        dayTimeMode = that.dayTimeMode;
        holdTime = that.holdTime;
        nightTimeLevel = that.nightTimeLevel;
        nightTimeMode = that.nightTimeMode;
        nightTimeStart = that.nightTimeStart;
        nightTimeEnd = that.nightTimeEnd;
        basicLightWarmWhite = that.basicLightWarmWhite;
        dayTimeWarmWhite = that.dayTimeWarmWhite;
        nightTimeWarmWhite = that.nightTimeWarmWhite;
        super.copyTimestampsFrom(other);
    }

    @Override
    public SyncableEntity queryExisting() {
        // deviceId is the only key, so this returns whichever row the DAO finds for that device.
        return getSensorDao().findByDeviceId(deviceId);
    }
}
