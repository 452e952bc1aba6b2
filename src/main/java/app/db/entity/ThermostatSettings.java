/*
 * Holds the thermostat configuration of one device, which sync finds by deviceId through the
 * thermostat-setting DAO. Fields marked @Expose are the settings exchanged as JSON under their
 * serialized names. copyTo and copyTimestampsFrom both copy exactly those nineteen fields and
 * leave unexposed state such as heatingActive, targetTemperature and deviceId untouched.
 * copyTimestampsFrom then defers to the base class for timestamps. Four nested enums give each
 * mode an integer code, and their get methods fall back differently on an unknown code.
 */
package app.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.DataModelManager;
import app.db.dao.BaseDao;
import app.db.dao.DeviceDao2;

public class ThermostatSettings extends SyncableEntity {

    @Expose
    @SerializedName("open_window")
    public boolean openWindowMode;

    /**
     * Starts as None, code 99, until a copy or a download replaces it.
     */
    @Expose
    @SerializedName("adaptive_heating_mode")
    public AdaptiveHeatingMode adaptiveHeatingMode = AdaptiveHeatingMode.None;

    public boolean heatingActive;

    public boolean awayMode;

    public boolean manualOverride;

    public boolean floorSensorEnabled;

    @Expose
    @SerializedName("display_always_on")
    public boolean displayAlwaysOn;

    @Expose
    @SerializedName("temperature_offset")
    public float temperatureOffset;

    @Expose
    @SerializedName("floor_temperature_offset")
    public float floorTemperatureOffset;

    @Expose
    @SerializedName("ntc_type")
    public int ntcType = 7;

    /**
     * The field defaults to Ambient, while SensorMode.get falls back to AmbientAndFloor for
     * unknown codes.
     */
    @Expose
    @SerializedName("sensor_mode")
    public SensorMode sensorMode = SensorMode.Ambient;

    @Expose
    @SerializedName("operating_mode")
    public OperatingMode operatingMode = OperatingMode.Normal;

    /**
     * Together with the home and night thresholds below, it starts at a default (away 5.0, home
     * 21.0, night 16.0) that copyTimestampsFrom overwrites with downloaded values.
     */
    @Expose
    @SerializedName("away_threshold")
    public float awayThreshold = 5.0f;

    @Expose
    @SerializedName("home_threshold")
    public float homeThreshold = 21.0f;

    @Expose
    @SerializedName("night_threshold")
    public float nightThreshold = 16.0f;

    @Expose
    @SerializedName("basic_heat_duration")
    public int basicHeatDuration = 20;

    @Expose
    @SerializedName("basic_heat_percentage")
    public int basicHeatPercentage = 50;

    /**
     * Not exposed and never copied by the two copy methods, so these values change only through
     * direct assignment.
     */
    public float targetTemperature;
    public float minTemperature;
    public float maxTemperature;

    /**
     * The key queryExisting matches on; setDeviceId is the only method in this class that assigns
     * it.
     */
    public long deviceId;

    @Expose
    @SerializedName("low_temperature_notification_enabled")
    public boolean lowTemperatureNotificationEnabled;

    @Expose
    @SerializedName("low_temperature_threshold")
    public float lowTemperatureThreshold = 16.0f;

    @Expose
    @SerializedName("light_level")
    public int thermostatLightLevel = 1;

    @Expose
    @SerializedName("switching_cycle")
    public SwitchingCycle thermostatSwitchingCycle = SwitchingCycle.High;

    /**
     * A boolean, even though its JSON name is temperature_display_type.
     */
    @Expose
    @SerializedName("temperature_display_type")
    public boolean displayThresholdTemperature = false;

    @Expose
    @SerializedName("max_floor_temperature")
    public float maxFloorTemperature = 28.0f;

    /**
     * Static, so callers can reach the DAO without an instance; getDao returns the same object.
     */
    public static DeviceDao2 getThermostatSettingDao() {
        return DataModelManager.INSTANCE.getThermostatSettingDao();
    }

    public void setDeviceId(long id)
    {
        deviceId = id;
    }

    @Override
    public BaseDao getDao() {
        return getThermostatSettingDao();
    }

    @Override
    public TimestampedEntity findExisting()
    {
        return queryExisting();
    }

    /**
     * Matches on deviceId alone.
     */
    @Override
    public SyncableEntity queryExisting() {
        return getThermostatSettingDao().getByDeviceId(deviceId);
    }

    public float getAwayThreshold() {
        return awayThreshold;
    }

    public float getFloorTemperatureOffset() {
        return floorTemperatureOffset;
    }

    public float getHomeThreshold() {
        return homeThreshold;
    }

    public float getMaxFloorTemperature() {
        return maxFloorTemperature;
    }

    public float getNightThreshold() {
        return nightThreshold;
    }

    public float getTemperatureOffset() {
        return temperatureOffset;
    }

    /**
     * Copies the nineteen exposed settings onto other; its deviceId, timestamps and unexposed
     * state stay as they were.
     */
    public void copyTo(ThermostatSettings other) {
        other.operatingMode = operatingMode;
        other.sensorMode = sensorMode;
        other.openWindowMode = openWindowMode;
        other.homeThreshold = homeThreshold;
        other.awayThreshold = awayThreshold;
        other.nightThreshold = nightThreshold;
        other.adaptiveHeatingMode = adaptiveHeatingMode;
        other.basicHeatDuration = basicHeatDuration;
        other.basicHeatPercentage = basicHeatPercentage;
        other.displayAlwaysOn = displayAlwaysOn;
        other.displayThresholdTemperature = displayThresholdTemperature;
        other.lowTemperatureNotificationEnabled = lowTemperatureNotificationEnabled;
        other.lowTemperatureThreshold = lowTemperatureThreshold;
        other.ntcType = ntcType;
        other.temperatureOffset = temperatureOffset;
        other.floorTemperatureOffset = floorTemperatureOffset;
        other.maxFloorTemperature = maxFloorTemperature;
        other.thermostatLightLevel = thermostatLightLevel;
        other.thermostatSwitchingCycle = thermostatSwitchingCycle;
    }
    @Override
    public void copyTimestampsFrom (TimestampedEntity data)
    {
        // Throws ClassCastException for other types; takes the same nineteen fields as copyTo, and
        // only then lets the base class handle timestamps.
        ThermostatSettings ts = (ThermostatSettings)data;
        operatingMode = ts.operatingMode;
        openWindowMode = ts.openWindowMode;

        homeThreshold = ts.homeThreshold;
        awayThreshold = ts.awayThreshold;
        nightThreshold = ts.nightThreshold;

        adaptiveHeatingMode = ts.adaptiveHeatingMode;
        basicHeatDuration = ts.basicHeatDuration;
        basicHeatPercentage = ts.basicHeatPercentage;

        displayAlwaysOn = ts.displayAlwaysOn;
        displayThresholdTemperature = ts.displayThresholdTemperature;
        lowTemperatureNotificationEnabled = ts.lowTemperatureNotificationEnabled;

        lowTemperatureThreshold = ts.lowTemperatureThreshold;
        ntcType = ts.ntcType;
        sensorMode = ts.sensorMode;
        temperatureOffset = ts.temperatureOffset;
        floorTemperatureOffset = ts.floorTemperatureOffset;
        thermostatLightLevel = ts.thermostatLightLevel;
        thermostatSwitchingCycle = ts.thermostatSwitchingCycle;
        maxFloorTemperature = ts.maxFloorTemperature;

        super.copyTimestampsFrom(data);
    }

    /**
     * None uses code 99, which keeps it apart from the codes 0 and 1 of the other two constants.
     */
    public enum AdaptiveHeatingMode {
        AdaptiveHeating(0),
        WeatherAdaptiveHeating(1),
        None(99);

        public final int value;

        AdaptiveHeatingMode(int value) {
            this.value = value;
        }

        /**
         * Unknown codes give None, so 2 yields None.
         */
        public static AdaptiveHeatingMode get(int value) {
            for (AdaptiveHeatingMode mode : AdaptiveHeatingMode.values()) {
                if (value == mode.value) {
                    return mode;
                }
            }

            return AdaptiveHeatingMode.None;
        }
    }

    public enum OperatingMode {
        Normal(0),
        BasicHeat(1);

        public final int value;

        OperatingMode(int value) {
            this.value = value;
        }

        /**
         * Unlike the other lookups here, an unknown code returns null, so 2 yields null and
         * callers must check.
         */
        public static OperatingMode get(int value) {
            for (OperatingMode mode : OperatingMode.values()) {
                if (value == mode.value) {
                    return mode;
                }
            }

            return null;
        }
    }

    public enum SensorMode {
        Ambient(1),
        Floor(2),
        AmbientAndFloor(3);

        public final int value;

        SensorMode(int value) {
            this.value = value;
        }

        /**
         * Unknown codes give AmbientAndFloor, so 0 yields AmbientAndFloor rather than the field
         * default Ambient.
         */
        public static SensorMode get(int value) {
            for (SensorMode mode : SensorMode.values()) {
                if (value == mode.value) {
                    return mode;
                }
            }

            return  SensorMode.AmbientAndFloor;
        }
    }

    public enum SwitchingCycle {
        High(1),
        Mid(2),
        Low(3);

        public final int value;

        SwitchingCycle(int value) {
            this.value = value;
        }

        /**
         * Unknown codes give High, which matches the field default, so 4 yields High.
         */
        public static SwitchingCycle get(int value) {
            for (SwitchingCycle cycle : SwitchingCycle.values()) {
                if (value == cycle.value) {
                    return cycle;
                }
            }
            return SwitchingCycle.High;
        }
    }
}
