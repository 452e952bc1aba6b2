/*
 * Models a paired mesh device as a syncable database entity: the configuration fields that Gson
 * maps, the device-type capability checks, and the link to live mesh state. Most type checks are
 * static switches or comparison chains over DeviceType, with instance wrappers that pass the
 * device's own deviceType, so the switch-based ones throw NullPointerException when deviceType is
 * null. getPowerState and the getStored... getters read live values from a CommandSource in
 * MeshCache. The target setters write into that cached state and, when a value changes, post a
 * TaskIdHolder carrying meshId on the EventBus. delete soft-deletes the device and walks the
 * related DAOs keyed by serverId, while copySettingsTo and copyTimestampsFrom move configuration
 * between two Device instances.
 */
package app.db.entity;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimaps;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.control.AppPreferences;
import app.control.PowerState2;
import app.control.RangeMode;
import app.core.DataModelManager;
import app.core.AppState;
import app.core.DeviceManager;
import com.sgas.leddimapp.R;
import app.db.dao.DeviceDao5;
import app.db.dao.NorreLinSettingDaoImpl;
import app.db.dao.BaseDao;
import app.db.dao.DeviceDao4;
import app.db.dao.DeviceDaoImpl;
import app.db.dao.DeviceStatusDao;
import app.db.dao.DevicePendingTaskDaoImpl;
import app.db.dao.GroupDeviceDao;
import app.db.dao.GroupDeviceDaoImpl;
import app.db.dao.EntityDao3;
import app.db.dao.SceneSettingDaoImpl;
import app.db.dao.EntityDao;
import app.db.dao.SwitchSettingDaoImpl;
import app.db.dao.DeviceDao2;
import app.db.dao.ThermostatSettingDaoImpl;
import app.db.dao.ThermostatTimerMemberDao;
import app.db.dao.ThermostatTimerMemberDaoImpl;
import app.db.dao.ThermostatSettingDao2;
import app.db.dao.TimerSettingDaoImpl;
import app.device.compat.DeviceCompatibility;
import app.mesh.sync.CommandSource;
import app.mesh.sync.MeshCache;
import app.mesh.sync.TaskIdHolder;

import app.eventbus.EventBus;
import org.spongycastle.util.encoders.Hex;
import app.util.SeekBarUtils;

public class Device extends SyncableEntity {
    @Expose
    public String uuid;
    @Expose
    public String name;
    /**
     * Mesh address drawn by generateMeshId from 32770..65534, unique among stored devices of one
     * sector. It is the id carried by every TaskIdHolder this class posts.
     */
    @SerializedName("mesh_id")
    @Expose
    public int meshId;
    @SerializedName("device_uuid")
    @Expose
    public String deviceUuid;
    /**
     * deviceTypeOf reads the first three characters. getBroadcastId and getBroadcastIdBytes read
     * characters 3 to 6 as four hex digits, so they need a name of at least seven characters.
     */
    @SerializedName("broadcast_name")
    @Expose
    public String broadcastName;
    /**
     * copyTimestampsFrom assigns the source's array reference here rather than a copy.
     */
    @SerializedName("reset_key")
    @Expose
    public byte[] resetKey;
    @SerializedName("type")
    @Expose
    public DeviceType deviceType;
    /**
     * Starts empty. getFirmwareVersion substitutes a fixed value for DimmerGen1 when this is
     * empty, null or "0.0".
     */
    @SerializedName("firmware_version")
    @Expose
    public String firmwareVersion = "";
    /**
     * Not serialized. generateMeshId takes a sector id to scope its uniqueness check.
     */
    public long sectorId;

    /**
     * Defaults to 30, and getCountdownTime also maps any negative stored value back to 30.
     */
    @SerializedName("countdown_timer")
    @Expose
    public int countdownTime = 30;
    @SerializedName("relay_mode")
    @Expose
    public RelayMode relayMode = RelayMode.Normal;
    @SerializedName("countdown_enabled")
    public boolean countdownEnabled;

    @SerializedName("cct_application")
    @Expose
    public int cctApplication;
    @SerializedName("qr_code")
    @Expose
    public String qrCode;

    public Date lastSyncDate;
    public void setHash(int hash) {
        this.hash = hash;
    }
    public int hash;
    public int getHash() {
        return hash;
    }

    public void reset() {

    }
    public boolean isThermostatOrGen3Device() {
        return isThermostatOrGen3(deviceType);
    }
    public String getDeviceUuid() { return deviceUuid; }
    public boolean isTunableWhiteDevice() {
        return isTunableWhiteOnly(deviceType);
    }
    public boolean isCountdownSupported() {
        return isCountdownCapable(deviceType);
    }
    public boolean isLevelControllable() {
        return hasLevelControl(deviceType);
    }
    /**
     * This getter has a side effect. For DimmerGen1 with no usable version it writes "0x030A" into
     * the field before returning it, so later direct reads of firmwareVersion see the substitute
     * too. copyTimestampsFrom calls this on its source, which can change the source object.
     */
    public String getFirmwareVersion() {
        if (deviceType == DeviceType.DimmerGen1) {
            if (firmwareVersion == null || firmwareVersion.length() == 0 || firmwareVersion.equals("0.0")) {
                firmwareVersion = "0x030A";
            }
        }
        return firmwareVersion;
    }
    public enum Environment2 {
        Home,
        Office,
        Education,
        HealthCare,
        Customized
    }
    /**
     * Accepts Thermostat plus exactly the eight types DeviceType.isGen3 accepts. A null type
     * throws NullPointerException from the switch.
     */
    public static boolean isThermostatOrGen3(DeviceType deviceType)
    {
        switch(deviceType)
        {
            case Thermostat:
            case ThermostatGen3:
            case SmartMasterGen3:
            case TWPillGen3:
            case DIN1000Gen3:
            case TWDIN1000Gen3:
            case DIN1000OnOffGen3:
            case DIN1000CountdownGen3:
            case SmartPushGen3:
                return true;
            default:
                return false;
        }
    }
    /**
     * Only SmartSwitch passes; isSmartSwitchType adds SmartSwitchV2.
     */
    public static boolean isSmartSwitchV1(DeviceType deviceType)
    {
        switch(deviceType)
        {
            case SmartSwitch:
                return true;
            default:
                return false;
        }
    }

    public boolean isSmartSwitchV1() {
        return isSmartSwitchV1(deviceType);
    }

    public boolean isSmartSwitchType() {
        switch(deviceType)
        {
            case SmartSwitch:
            case SmartSwitchV2:
                return true;
            default:
                return false;
        }
    }

    public boolean isSmartSwitchV2OrPushGen3() {
        switch(deviceType)
        {
            case SmartSwitchV2:
            case SmartPushGen3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Besides the switch and push types, TriacDimmer, MaxtekRelay, PowerNode, DaliDimmer and
     * Dimmer10V count as scene switches. Plain Dimmer, Pill and the DIN1000 family do not.
     */
    public static boolean isSceneSwitchType(DeviceType deviceType) {
        switch(deviceType)
        {
            case SmartSwitch:
            case SmartSwitchV2:
            case SmartPush:
            case SmartMaster:
            case SmartMasterGen3:
            case SmartPushGen3:
            case TriacDimmer:
            case MaxtekRelay:
            case PowerNode:
            case DaliDimmer:
            case Dimmer10V:
                return true;
            default:
                return false;
        }
    }

    public static boolean isThermostatType(DeviceType deviceType)
    {
        switch(deviceType)
        {
            case Thermostat:
            case ThermostatGen3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Written as an exclusion list, so any type not named counts as countdown capable, including
     * Unknown and the bulb types.
     */
    public static boolean isCountdownCapable(DeviceType deviceType)
    {
        switch(deviceType)
        {
            case PIRSensor:
            case Thermostat:
            case ThermostatGen3:
            case SmartSwitch:
            case SmartSwitchV2:
                return false;
            default:
                return true;

        }

    }

    /**
     * Unlike the instance method isDin1000Type, this also includes SmartFloor and SmartFloorOnOff.
     */
    public static boolean isDin1000OrSmartFloor(DeviceType deviceType)
    {
        switch(deviceType)
        {
            case DIN1000:
            case TWDIN1000:
            case DIN1000OnOff:
            case DIN1000Countdown:
            case SmartFloor:
            case SmartFloorOnOff:
            case DIN1000Gen3:
            case TWDIN1000Gen3:
            case DIN1000OnOffGen3:
            case DIN1000CountdownGen3:
                return true;
            default:
                return false;
        }
    }

    public boolean isDin1000OrSmartFloor() {
        return isDin1000OrSmartFloor(deviceType);
    }

    /**
     * Fetches the device DAO from the DataModelManager singleton on every call. The lookups below
     * cast it to DeviceDaoImpl to reach its queries, which throws ClassCastException if the DAO is
     * another DeviceDao4 implementation.
     */
    public static DeviceDao4 getDatabase() {return DataModelManager.INSTANCE.deviceDao(); }
    @Override
    public BaseDao getDao() {
        return getDatabase();
    }

    /**
     * Looks up the stored device with this uuid. queryExisting below runs the same query, typed as
     * SyncableEntity.
     */
    public TimestampedEntity findExisting() {
        DeviceDao4 dao = getDatabase();
        return ((DeviceDaoImpl) dao).findByUuid(uuid);
    }

    public SyncableEntity queryExisting() {
        DeviceDao4 dao = getDatabase();
        return ((DeviceDaoImpl) dao).findByUuid(uuid);
    }

    /**
     * A float percentage, default 10. getCircadianBrightness looks up this exact value in the
     * trim-level preset table; if the value is absent there, it falls back to the entry for 10.
     */
    @SerializedName("min_level")
    @Expose
    public float minLevel = 10.0f;
    /**
     * getMaxLevel reads 0 or a negative value as 100.
     */
    @SerializedName("max_level")
    @Expose
    public int maxLevel = 100;
    @SerializedName("start_up_level")
    @Expose
    public float startUpLevel = 30.0f;

    public boolean isLive;
    public PowerState2 power = PowerState2.Off;
    /**
     * setLevel keeps this in 1..100, and the initializer starts it at 1.
     */
    public int level = 1;
    public int warmWhite = 0;
    public PowerState2 targetPower = PowerState2.Off;
    public int targetLevel;
    public int targetWarmWhite = 0;
    public int retryCount = 0;
    public boolean targetCountdownEnabled;
    public boolean targetCircadianEnabled;

    public Date lastResponseTime;
    public Date lastGwResponseTime;
    @SerializedName("led_type")
    @Expose
    public RangeMode ledType = RangeMode.NormalRange;
    public int timerToUpdate = -2;
    public int resetCount;
    public int locationId;
    public byte[] serialNumber;
    // Set while discovering: the advert's short name carries the device's serial number.
    public boolean hasSerialName;

    /**
     * Defaults to Paired; isPending is true only for Pending.
     */
    @SerializedName("status")
    @Expose
    public DeviceStatus status = DeviceStatus.Paired;

    public boolean enabled = true;

    @SerializedName("power_on_button_index")
    @Expose
    public int powerOnButtonIndex = 2;
    @SerializedName("smart_push_button_option")
    @Expose
    public int smartPushButtonOption = 0;
    public org.threeten.bp.LocalDate lastMotionDetected;

    // Maps the configured min/max level onto the circadian scale to get the lowest brightness percentage.
    public int getCircadianBrightness() {
        // Only the isDinOrPushType types have a circadian minimum; every other type reports 0.
        if(!isDinOrPushDevice()) return 0;

        int minCctCircadian, maxCctCircadian;
        try {
            // invertFrom maps each table value back to the keys that carried it. get(minLevel)
            // then picks the keys whose value equals minLevel, boxed as Float so it must match
            // exactly, and Collections.max takes the largest. If nothing matches, the set is empty
            // and max throws NoSuchElementException.
            minCctCircadian = Collections.max(Multimaps.invertFrom(SeekBarUtils.trimLevelsByPreset(), HashMultimap.create()).get(minLevel));
        } catch (Exception e) {
            // Falls back to the keys whose value is 10, the field's default. If 10 is missing too,
            // the exception leaves the method.
            minCctCircadian = Collections.max(Multimaps.invertFrom(SeekBarUtils.trimLevelsByPreset(), HashMultimap.create()).get(10f));
            e.printStackTrace();
        }

        try {
            // Same lookup against the max-level table, using getMaxLevel boxed as Integer, with a
            // fallback to the entry for 100.
            maxCctCircadian = Collections.max(Multimaps.invertFrom(SeekBarUtils.maxLevelsByPreset(), HashMultimap.create()).get(getMaxLevel()));
        } catch (Exception e) {
            maxCctCircadian = Collections.max(Multimaps.invertFrom(SeekBarUtils.maxLevelsByPreset(), HashMultimap.create()).get(100));
            e.printStackTrace();
        }
        // Rescales both indices before taking the ratio. Example: lookups of 20 (min) and 10 (max)
        // give min = 20*3+22 = 82 and max = 10+322 = 332, so (232-82)/(332-82)*100 = 60.
        maxCctCircadian += 322;
        minCctCircadian = minCctCircadian * 3 + 22;
        // The subtraction runs in int and the division in float, then the cast truncates toward
        // zero. A rescaled minimum above 232 gives a negative result, which the return clamps to
        // 0.
        int brightnessPercentage = (int)((232 - minCctCircadian)/ (float)(maxCctCircadian - minCctCircadian)*100);
        String.format("Circadian Detail Device name: %s minLevel: %d maxLevel: %d minimum brightness: %d", name, minCctCircadian, maxCctCircadian, brightnessPercentage);
        return brightnessPercentage>=0? brightnessPercentage : 0;
    }

    public boolean isDinOrPushDevice() {
        return isDinOrPushType(deviceType);
    }

    public boolean isSceneSwitchDevice() {
        return isSceneSwitchType(deviceType);
    }
    public DeviceStatus getStatus() { return status; }
    /**
     * Same exclusion set as hasLevelControl: the two smart switch types and the two thermostat
     * types.
     */
    public static boolean isPowerReportable(DeviceType deviceType)
    {
        switch(deviceType)
        {
            case SmartSwitch:
            case SmartSwitchV2:
            case Thermostat:
            case ThermostatGen3:
                return false;
            default:
                return true;
        }
    }
    /**
     * && binds tighter than ||, so relayMode matters only for OnOffPill and OnOffPillMicro. An
     * OnOffPill in Pulse mode gives false, while SmartPlug gives true in either mode.
     * isNonRelayType also excludes such a pill, so it counts as neither.
     */
    public static boolean isRelayOutput(DeviceType deviceType, RelayMode relayMode) {
        return deviceType == DeviceType.SmartPlug
                || deviceType == DeviceType.DinAsRelay
                || (deviceType == DeviceType.OnOffPill || deviceType == DeviceType.OnOffPillMicro) && relayMode == RelayMode.Normal
                || deviceType == DeviceType.SmartFloorOnOff
                || deviceType == DeviceType.DIN1000Countdown
                || deviceType == DeviceType.DIN1000CountdownGen3;
    }

    public boolean isRelayOutputDevice() {
        return isRelayOutput(deviceType, relayMode);
    }

    /**
     * Sets both the displayed and the target warm-white field unconditionally, and the cache
     * lookup always runs. The cached hopCount is written, and TaskIdHolder(meshId) posted, only
     * when update is true, the device is cached for the current household, and the value differs.
     * Repeating the same value therefore posts nothing.
     */
    public void setTargetWarmWhite(int value, boolean update) {
        warmWhite = value;
        targetWarmWhite = value;
        CommandSource device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        if(device!=null && update) {
            if (device.state.hopCount != value) {
                device.state.hopCount = value;
                EventBus.getDefault().post(new TaskIdHolder(meshId));
            }
        }
    }

    public boolean isPowerReportableDevice() {
        return isPowerReportable(deviceType);
    }
    public boolean isSmartPush()
    {
        return isSmartPushType(deviceType);
    }
    public DeviceType getDeviceType() { return deviceType; }
    /**
     * Includes SmartFloor but not SmartFloorOnOff. It also includes SmartPush, which
     * isSmartPushType rejects.
     */
    public static boolean isDinOrPushType(DeviceType deviceType)
    {
        return deviceType == DeviceType.Din
                || deviceType == DeviceType.MicroPill
                || deviceType == DeviceType.SmartMaster
                || deviceType == DeviceType.SmartMasterGen3
                || deviceType == DeviceType.TWDimmer
                || deviceType == DeviceType.TWSmartPush
                || deviceType == DeviceType.SmartPush
                || deviceType == DeviceType.SmartPushGen3
                || deviceType == DeviceType.TWPill
                || deviceType == DeviceType.TWPillGen3
                || deviceType == DeviceType.TWDIN1000
                || deviceType == DeviceType.TWDIN1000Gen3
                || deviceType == DeviceType.DIN1000
                || deviceType == DeviceType.DIN1000Gen3
                || deviceType == DeviceType.SmartFloor;
    }
    public boolean isPending() {
        return status==DeviceStatus.Pending;
    }
    public boolean isOnOffPill() {
        return deviceType == DeviceType.OnOffPill || deviceType == DeviceType.OnOffPillMicro;
    }
    public boolean isNotSmartSwitch() {
        return !isSmartSwitchType();
    }
    public boolean isCountdownEnabled() {
        return countdownEnabled;
    }
    /**
     * targetLevel is stored for any value. The cached retryCount only takes a value in 1..100 that
     * differs from the current one, so 0 or 101 updates targetLevel and posts nothing. Unlike
     * setTargetWarmWhite, this consults the cache only when update is true.
     */
    public void setTargetLevel(int value, boolean update) {
        targetLevel = value;

        if(update) {
            CommandSource device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
            if(device!=null) {
                if (device.state.retryCount != value && value>0 && value <=100) {
                    device.state.retryCount = value;
                    EventBus.getDefault().post(new TaskIdHolder(meshId));
                }
            }
        }
    }
    /**
     * The six TW types; isTunableWhite adds RGBCCTBulb.
     */
    public static boolean isTunableWhiteOnly(DeviceType deviceType) {
        return deviceType == DeviceType.TWDimmer
                || deviceType == DeviceType.TWSmartPush
                || deviceType == DeviceType.TWPill
                || deviceType == DeviceType.TWPillGen3
                || deviceType == DeviceType.TWDIN1000
                || deviceType == DeviceType.TWDIN1000Gen3;
    }
    /**
     * Only SmartMaster, SmartMasterGen3 and SmartPushGen3 pass. The SmartPush and TWSmartPush
     * types give false.
     */
    public static boolean isSmartPushType(DeviceType deviceType) {
        switch(deviceType) {
            case SmartMaster:
            case SmartMasterGen3:
            case SmartPushGen3:
                return true;
            default:
                return false;
        }
    }
    public boolean isSmartPushGen3() {
        switch(deviceType) {
            case SmartPushGen3:
                return true;
            default:
                return false;
        }
    }
    /**
     * Returns 4 for the two smart switch types and the SmartMaster and push Gen3 types, 2 for
     * SmartPush, and 0 for every other type.
     */
    public int getLevelStepCount() {
        switch(deviceType) {
            case SmartSwitch:
            case SmartSwitchV2:
            case SmartMaster:
            case SmartMasterGen3:
            case SmartPushGen3:
                return 4;
            case SmartPush:
                return 2;
            default:
                return 0;
        }
    }
    /**
     * The eight DIN1000 types, without the SmartFloor types.
     */
    public boolean isDin1000Type()
    {
        switch(deviceType)
        {
            case DIN1000 :
            case TWDIN1000 :
            case DIN1000OnOff:
            case DIN1000Countdown :
            case DIN1000Gen3 :
            case TWDIN1000Gen3 :
            case DIN1000OnOffGen3:
            case DIN1000CountdownGen3 :
                return true;
            default:
                return false;
        }

    }
    public boolean supportsTunableWhite() {
        return isTunableWhite(deviceType);
    }
    public static boolean isTunableWhite(DeviceType deviceType) {
        return deviceType == DeviceType.RGBCCTBulb
                || deviceType == DeviceType.TWDimmer
                || deviceType == DeviceType.TWSmartPush
                || deviceType == DeviceType.TWPill
                || deviceType == DeviceType.TWPillGen3
                || deviceType == DeviceType.TWDIN1000
                || deviceType == DeviceType.TWDIN1000Gen3;
    }
    /**
     * Same pattern as setTargetLevel but with no range check. The cached scanMode field holds the
     * power state, and a changed value posts TaskIdHolder(meshId).
     */
    public void setTargetPowerState(PowerState2 value, boolean update) {
        targetPower = value;

        if(update) {
            CommandSource device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
            if(device!=null) {
                if (device.state.scanMode != value) {
                    device.state.scanMode = value;
                    EventBus.getDefault().post(new TaskIdHolder(meshId));
                }
            }
        }
    }
    /**
     * A negative stored time reads as the default 30; 0 is returned as is.
     */
    public int getCountdownTime()
    {
        return countdownTime<0 ? 30 : countdownTime;
    }
    /**
     * Reads the level from the cached state's retryCount, the field setTargetLevel writes. The
     * user app finds the device by the current household, and any other app role finds it by uuid.
     * Returns 0 when the device is not cached.
     */
    public int getStoredLevel() {
        CommandSource device;
        if(AppState.appRole== DeviceManager.AppRole.UserApp)
            device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        else
            device = MeshCache.getInstance().findDeviceByUuid(uuid);
        if(device!=null) {
            return device.state.retryCount;
        }

        return 0;
    }
    public static boolean hasLevelControl(DeviceType deviceType) {
        switch(deviceType) {
            case SmartSwitch:
            case SmartSwitchV2:
            case Thermostat:
            case ThermostatGen3:
                return false;
            default:
                return true;
        }
    }
    /**
     * Example: maxLevel of 0 or -5 reads as 100.
     */
    public int getMaxLevel() {
        return maxLevel>0 ? maxLevel : 100;
    }
    public int getMeshId() {
        return meshId;
    }
    public int getPowerOnButtonIndex() { return powerOnButtonIndex; }
    /**
     * Uses getKelvinLowRange (2000..4000 K) when ledType.isLowerRange() is true, otherwise
     * getKelvinStandard (2700..6500 K).
     */
    public int getKelvinForIndex(int index) {
        return ledType.isLowerRange() ? getKelvinLowRange(index) : getKelvinStandard(index);
    }
    public RelayMode getRelayMode() { return relayMode; }
    public int getSmartPushButtonOption() { return smartPushButtonOption; }
    public float getStartUpLevel() {return startUpLevel;}
    public float getMinLevel() {return minLevel;}
    /**
     * Reads hopCount, the field setTargetWarmWhite writes. The default when the device is not
     * cached is 1, unlike getStoredLevel's 0.
     */
    public int getStoredWarmWhite() {
        CommandSource device;
        if(AppState.appRole== DeviceManager.AppRole.UserApp)
            device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        else
            device = MeshCache.getInstance().findDeviceByUuid(uuid);
        if(device!=null) {
            return device.state.hopCount;
        }
        return 1;
    }
    /**
     * Reads the cached state's initialized flag; false when the device is not cached.
     */
    public boolean isStoredLive() {
        CommandSource device;
        if(AppState.appRole== DeviceManager.AppRole.UserApp)
            device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        else
            device = MeshCache.getInstance().findDeviceByUuid(uuid);
        if(device!=null) {
            return device.state.initialized;
        }
        return false;
    }

    /**
     * Reads the cached state's isLocked flag; false when the device is not cached.
     */
    public boolean isCircadianEnabled() {
        CommandSource device;
        if(AppState.appRole== DeviceManager.AppRole.UserApp)
            device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        else
            device = MeshCache.getInstance().findDeviceByUuid(uuid);
        if(device!=null) {
            return device.state.isLocked;
        }

        return false;
    }

    /**
     * Written as an exclusion list, so every type not named counts as non-relay, including
     * Unknown, the bulbs and WallSwitch. isDimmableType reuses this check.
     */
    public static boolean isNonRelayType(DeviceType deviceType)
    {
        return deviceType != DeviceType.SmartPlug
                && deviceType != DeviceType.DinAsRelay
                && deviceType != DeviceType.SmartSwitch
                && deviceType != DeviceType.SmartSwitchV2
                && deviceType != DeviceType.OnOffPill
                && deviceType != DeviceType.OnOffPillMicro
                && deviceType != DeviceType.PIRSensor
                && deviceType != DeviceType.SmartFloorOnOff
                && deviceType != DeviceType.Thermostat
                && deviceType != DeviceType.ThermostatGen3
                && deviceType != DeviceType.DIN1000OnOff
                && deviceType != DeviceType.DIN1000OnOffGen3
                && deviceType != DeviceType.DIN1000Countdown
                && deviceType != DeviceType.DIN1000CountdownGen3;
    }

    public boolean isNonRelayDevice() {
        return isNonRelayType(deviceType);
    }
    /**
     * Reads scanMode, the field setTargetPowerState writes; Off when the device is not cached.
     */
    public PowerState2 getPowerState() {
        CommandSource device;
        if(AppState.appRole== DeviceManager.AppRole.UserApp)
            device = MeshCache.getInstance().getDeviceFor(this, AppPreferences.instance.getCurrentSectorHouseholdId());
        else
            device = MeshCache.getInstance().findDeviceByUuid(uuid);
        if(device!=null) {
            return device.state.scanMode;
        }
        return PowerState2.Off;
    }
    /**
     * Decodes characters 3 to 6 of the broadcast name as hex into two bytes. Returns null when the
     * name is missing or shorter than seven characters.
     */
    public byte[] getBroadcastIdBytes() {
        if(broadcastName!=null && broadcastName.length()>=7) {
            return Hex.decode(broadcastName.substring(3, 7));
        }

        return null;
    }
    /**
     * Clamps to 1..100: 0 becomes 1 and 150 becomes 100.
     */
    public void setLevel(int value) {
        if(value<1)
            value = 1;
        else if(value>100)
            value = 100;

        level = value;
    }
    /**
     * Parses the same four characters as getBroadcastIdBytes as a base-16 int, so "1A2B" gives
     * 6699. Non-hex characters make Integer.parseInt throw NumberFormatException.
     */
    public Integer getBroadcastId() {
        if(broadcastName!=null && broadcastName.length()>=7)
            return Integer.parseInt(broadcastName.substring(3,7),16);
        else
            return null;
    }
    public void setMeshId(int meshId) {
        this.meshId = meshId;
    }
    /**
     * nextInt(32765) gives 0..32764, so candidates run from 32770 to 65534. It keeps drawing until
     * the DAO finds no device with that mesh id in the sector, with no limit on attempts.
     */
    public static int generateMeshId(long sectorId)
    {
        int randInt;
        do {
            Random rand = new Random();
            randInt = rand.nextInt(32765)+32770;
        } while(((DeviceDaoImpl) getDatabase()).findByMeshIdAndSectorId(sectorId, randInt)!=null);

        return randInt;
    }
    /**
     * Builds the indexes 0..23, removes those already used, and picks one at random. With 0..22
     * used, 23 is the only candidate, and once all 24 are taken it returns -1. Entries in
     * usedIndexes outside 0..23 have no effect.
     */
    public static int pickRandomUnused(List<Integer> usedIndexes) {
        List<Integer> candidates = new ArrayList<>();
        for (int index = 0; index < 24; index++) {
            candidates.add(index);
        }
        candidates.removeAll(usedIndexes);
        if (candidates.size() > 0) {
            Random random = new Random();
            // Seeds from the current local time in epoch milliseconds. Two calls in the same
            // millisecond with the same used list therefore return the same index.
            org.threeten.bp.ZonedDateTime now = org.threeten.bp.ZonedDateTime.ofLocal(org.threeten.bp.LocalDateTime.now(), org.threeten.bp.ZoneId.systemDefault(), null);
            random.setSeed(org.threeten.bp.Instant.ofEpochSecond(now.toEpochSecond(), now.getNano()).toEpochMilli());
            return candidates.get(random.nextInt(candidates.size()));
        }
        return -1;
    }
    /**
     * Piecewise linear in 75 K steps. Index 1 or below gives 2700, 2..17 give 2775..3900, 18..30
     * give 4000..4900, 31..51 give 5000..6500, and anything above stays at 6500. Example: index 20
     * gives (20-18)*75+4000 = 4150.
     */
    public static int getKelvinStandard(int index) {
        if(index <= 1) {
            return 2700;
        } else if(index <= 17) {
            return (index * 75) + 2625;
        } else if(index <= 30) {
            return (index - 18) * 75 + 4000;
        } else if(index <= 51) {
            return (index - 31) * 75 + 5000;
        }

        return 6500;
    }
    /**
     * Mostly 40 K steps, with short 50 K and 30 K segments that land on round values. The ends are
     * 2000 at index 1 or below and 4000 from 51 up. Examples: index 16 gives 2600, 17 gives 2650,
     * 18 gives 2700, 37 gives 3470 and 38 gives 3500.
     */
    public static int getKelvinLowRange(int index) {
        if(index <= 1) {
            return 2000;
        } else if(index <= 16) {
            return ((index-1) * 40) + 2000;
        } else if(index <= 18) {
            return (index - 16) * 50 + 2600;
        } else if(index <= 23)
        {
            return (index - 18) * 40 + 2700;
        } else if(index <= 25)
        {
            //2900
            return (index - 23) * 50 + 2900;
        } else if(index <= 36)
        {
            return (index - 25) * 40 + 3000;
        } else if(index <= 38)
        {
            return (index - 36) * 30 + 3440;
        } else if(index <= 49) {
            return (index - 38) * 40 + 3500;
        } else if(index <= 51) {
            return (index - 49) * 30 + 3940;
        }

        return 4000;
    }

    public static DeviceType deviceTypeOf(String broadcastName)
    {
        if(broadcastName.startsWith("@MD"))
        {
            return DeviceType.Dimmer;
        } else if(broadcastName.startsWith("@ND")) {
            return DeviceType.DimmerGen1;
        }
        else if(broadcastName.startsWith("@XW")) {
            return DeviceType.WallSwitch;
        }
        else if(broadcastName.startsWith("@MP")) {
            return DeviceType.SmartPlug;
        }
        else if(broadcastName.startsWith("@MS")) {
            return DeviceType.SmartSwitch;
        }
        else if(broadcastName.startsWith("@MH")) {
            return DeviceType.Dimmer;
        }
        else if(broadcastName.startsWith("@MC")) {
            return DeviceType.Pill;
        }
        else if(broadcastName.startsWith("@MR")) {
            return DeviceType.Din;
        }
        else if(broadcastName.startsWith("@MW")) {
            return DeviceType.TWDimmer;
        }
        else if(broadcastName.startsWith("@MK")) {
            return DeviceType.SmartPush;
        }
        else if(broadcastName.startsWith("@ME")) {
            return DeviceType.OnOffPill;
        }
        else if(broadcastName.startsWith("@MT")) {
            return DeviceType.Thermostat;
        }
        else if(broadcastName.startsWith("@ST")) {
            return DeviceType.ThermostatGen3;
        }
        else if(broadcastName.startsWith("@MB")) {
            return DeviceType.SmartMaster;
        }
        else if(broadcastName.startsWith("@MU")) {
            return DeviceType.TWSmartPush;
        }
        else if(broadcastName.startsWith("@MO")) {
            return DeviceType.MicroPill;
        }
        else if(broadcastName.startsWith("@MN")) {
            return DeviceType.OnOffPillMicro;
        }
        else if(broadcastName.startsWith("@MI")) {
            return DeviceType.PIRSensor;
        }
        else if(broadcastName.startsWith("@MJ")) {
            return DeviceType.TWPill;
        }
        else if(broadcastName.startsWith("@MF")) {
            return DeviceType.SmartFloor;
        }
        else if(broadcastName.startsWith("@MM")) {
            return DeviceType.DIN1000;
        }
        else if(broadcastName.startsWith("@MX")) {
            return DeviceType.SmartSwitchV2;
        }
        else if(broadcastName.startsWith("@SB")) {
            return DeviceType.SmartMasterGen3;
        }
        else if(broadcastName.startsWith("@SJ")) {
            return DeviceType.TWPillGen3;
        }
        else if(broadcastName.startsWith("@SM")) {
            return DeviceType.DIN1000Gen3;
        }
        else if(broadcastName.startsWith("@SK")) {
            return DeviceType.SmartPushGen3;
        }
        else return DeviceType.Dimmer;
    }

    /**
     * Returns an Android string resource id, not text. Types without their own case, such as
     * WallSwitch, the bulbs and TriacDimmer, share the dimmer name.
     */
    public static int getDefaultName(DeviceType deviceType) {
        switch (deviceType)
        {
            case Dimmer:
                return R.string.dimmer_default_name;
            case DimmerGen1 :
                return R.string.gen1_default_name;
            case SmartPlug:
                return R.string.plug_default_name;
            case Pill:
                return R.string.pill_default_name;
            case Din:
            case DinAsRelay:
                return R.string.din_default_name;
            case PIRSensor :
                return R.string.smart_pir_sensor_default_name;
            case MicroPill:
                return R.string.micro_pill_default_name;
            case SmartSwitch:
                return R.string.switch_default_name;
            case SmartSwitchV2:
                return R.string.smart_switch_gen2;
            case SmartPush:
                return R.string.dk_dimmer_default_name;
            case TWDimmer:
                return R.string.tw_dimmer_default_name;
            case OnOffPill:
                return R.string.relay_default_name;
            case OnOffPillMicro:
                return R.string.smart_pill_relay_default_name;
            case Thermostat:
            case ThermostatGen3:
                return R.string.thermostat_default_name;
            case SmartMaster:
            case SmartMasterGen3:
                return R.string.dim_smart_push_default_name;
            case DIN1000 :
            case TWDIN1000 :
            case DIN1000OnOff :
            case DIN1000Countdown :
            case DIN1000Gen3 :
            case TWDIN1000Gen3 :
            case DIN1000OnOffGen3 :
            case DIN1000CountdownGen3 :
                return R.string.din1000;
            case TWSmartPush :
                return R.string.dk_tw_dimmer_default_name;
            case TWPill :
            case TWPillGen3 :
              return R.string.tw_pill;
            case SmartFloor :
            case SmartFloorOnOff :
                return R.string.smart_floor_box;
            case SmartPushGen3:
                return R.string.smart_push_gen_2;
            default:
                return R.string.dimmer_default_name;
        }
    }
    /**
     * Flags this device and queues it for sync, then handles each related record found by
     * serverId. Group memberships, scene settings and timer settings go through their own delete,
     * and thermostat timer members through softDelete. The thermostat setting, NorreLin settings
     * and pending task only get markDeleted set here, with no sync action.
     */
    public void delete() {
        markDeleted = true;
        setSyncAction(SyncableEntity.SyncAction.Sync);

        GroupDeviceDao groupDeviceDao = GroupDevice.getGroupDeviceDao();
        for (GroupDevice groupDevice : ((GroupDeviceDaoImpl) groupDeviceDao).getByDevice(serverId)) {
            groupDevice.delete();
        }

        EntityDao3 sceneSettingDao = SceneSetting.sceneSettingDao();
        for (SceneSetting sceneSetting : ((SceneSettingDaoImpl) sceneSettingDao).getByDeviceId(serverId)) {
            sceneSetting.delete();
        }

        DeviceDao2 thermostatSettingDao = ThermostatSettings.getThermostatSettingDao();
        SyncableEntity thermostatSetting = ((ThermostatSettingDaoImpl) thermostatSettingDao).getByDeviceId(serverId);
        if (thermostatSetting != null) {
            thermostatSetting.markDeleted = true;
        }

        ThermostatSettingDao2 timerSettingDao = TimerSetting.settingDao();
        Long timerDeviceId = serverId;
        for (TimerSetting timerSetting : ((TimerSettingDaoImpl) timerSettingDao).findByDeviceId(timerDeviceId)) {
            timerSetting.delete();
        }

        DeviceDao5 norreLinSettingDao = NorreLinSetting.getAstroDao();
        for (NorreLinSetting norreLinSetting : ((NorreLinSettingDaoImpl) norreLinSettingDao).findByDeviceId(serverId)) {
            norreLinSetting.markDeleted = true;
        }

        ThermostatTimerMemberDao thermostatTimerMemberDao = ThermostatTimerMember.getMemberDao();
        Long memberDeviceId = serverId;
        for (ThermostatTimerMember member : ((ThermostatTimerMemberDaoImpl) thermostatTimerMemberDao).getByDeviceId(memberDeviceId)) {
            member.softDelete();
        }

        // Switch settings pointing at this device are released instead of deleted
        EntityDao switchSettingDao = ButtonConfig.getSwitchSettingDao();
        for (ButtonConfig switchSetting : ((SwitchSettingDaoImpl) switchSettingDao).getByDeviceId(serverId)) {
            switchSetting.targetDeviceId = null;
            switchSetting.type = ButtonConfig.ButtonType.Unused;
            switchSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
        }

        // This is the top-level DeviceStatus class of this package, named in full because the
        // nested DeviceStatus enum would otherwise shadow it.
        DeviceStatusDao pendingTaskDao = app.db.entity.DeviceStatus.deviceStatusDao();
        SyncableEntity pendingTask = ((DevicePendingTaskDaoImpl) pendingTaskDao).getPendingTaskByDeviceId(serverId);
        if (pendingTask != null) {
            pendingTask.markDeleted = true;
        }
    }
    public void copySettingsTo(Device target) {
        target.name = name.replaceAll(broadcastName.substring(3), target.broadcastName.substring(3));
        target.minLevel = minLevel;
        target.maxLevel = maxLevel;
        target.startUpLevel = startUpLevel;
        // The target keeps its own type unless DeviceCompatibility accepts the pair.
        if (DeviceCompatibility.isCompatibleWith(deviceType, target.deviceType)) {
            target.deviceType = deviceType;
        }
        target.countdownEnabled = countdownEnabled;
        target.countdownTime = countdownTime;
        target.relayMode = relayMode;
        target.cctApplication = cctApplication;
        target.ledType = ledType;
        target.powerOnButtonIndex = powerOnButtonIndex;
        target.smartPushButtonOption = smartPushButtonOption;
    }
    /**
     * Copies the configuration from another Device, then lets the superclass copy the timestamps;
     * other must be a Device or the cast throws ClassCastException. maxLevel, firmwareVersion and
     * countdownTime go through their getters, so a 0 max becomes 100 and a negative countdown 30.
     * Live state, uuid, sectorId and countdownEnabled stay as they are.
     */
    @Override
    public void copyTimestampsFrom(TimestampedEntity other) {
        Device p = (Device) other;
        name = p.name;
        startUpLevel = p.startUpLevel;
        maxLevel = p.getMaxLevel();
        minLevel = p.minLevel;
        meshId = p.meshId;
        deviceUuid = p.deviceUuid;
        broadcastName = p.broadcastName;
        resetKey = p.resetKey;
        deviceType = p.deviceType;
        firmwareVersion = p.getFirmwareVersion();
        relayMode = p.relayMode;
        ledType = p.ledType;
        cctApplication = p.cctApplication;
        status = p.status;
        qrCode = p.qrCode;
        powerOnButtonIndex = p.powerOnButtonIndex;
        smartPushButtonOption = p.smartPushButtonOption;
        countdownTime = p.getCountdownTime();

        super.copyTimestampsFrom(other);
    }

    /**
     * Requires equal serverId and uuid, with two nulls counting as a match. broadcastName is
     * compared only when this device has one; a null name on this side skips that check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Device device = (Device) o;

        if (serverId != device.serverId) return false;
        if (broadcastName != null && !broadcastName.equals(device.broadcastName)) return false;
        return uuid != null ? uuid.equals(device.uuid) : device.uuid == null;
    }

    /**
     * Folds the 64-bit serverId into an int by XOR of its halves, then mixes in uuid.
     * broadcastName is left out, which keeps equal devices on equal hashes because equals also
     * requires serverId and uuid to match.
     */
    @Override
    public int hashCode() {
        int result = (int) (serverId ^ (serverId >>> 32));
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return result;
    }

    /**
     * Prints circadianEnabled as a literal false and does not call isCircadianEnabled, so building
     * the string never touches MeshCache.
     */
    @Override
    public String toString() {
        return "Device{broadcastName='" + broadcastName + '\'' +
                ", meshId=" + meshId +
                ", uuid='" + uuid + '\'' +
                ", deviceUuid='" + deviceUuid + '\'' +
                ", name='" + name + '\'' +
                ", hash=" + hash +
                ", resetKey=" + Arrays.toString(resetKey) +
                ", deviceType=" + deviceType +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", countdownTime=" + countdownTime +
                ", countdownEnabled=" + countdownEnabled +
                ", targetCountdownEnabled=" + targetCountdownEnabled +
                ", cctApplication=" + cctApplication +
                ", circadianEnabled=" + false +
                ", targetCircadianEnabled=" + targetCircadianEnabled +
                ", sectorId=" + sectorId +
                ", power=" + power +
                ", level=" + level +
                ", warmWhite=" + warmWhite +
                ", targetPower=" + targetPower +
                ", targetLevel=" + targetLevel +
                ", targetWarmWhite=" + targetWarmWhite +
                ", retryCount=" + retryCount +
                ", lastResponseTime=" + lastResponseTime +
                ", lastGwResponseTime=" + lastGwResponseTime +
                ", lastSyncDate=" + lastSyncDate +
                ", ledType=" + ledType +
                ", timerToUpdate=" + timerToUpdate +
                ", isLive=" + isLive +
                ", minLevel=" + minLevel +
                ", maxLevel=" + maxLevel +
                ", startUpLevel=" + startUpLevel +
                ", resetCount=" + resetCount +
                ", locationId=" + locationId +
                ", serialNumber=" + Arrays.toString(serialNumber) +
                ", status=" + status +
                ", qrCode='" + qrCode + '\'' +
                '}';
    }

    /**
     * Each constant carries a numeric code that getValue returns and fromInt maps back. The Gen3
     * variants use codes in the 1000s, and the codes do not follow declaration order.
     */
    public enum DeviceType
    {
        Dimmer(1),
        DimmerGen1(101),
        SmartPlug(2),
        Pill(4),
        Din(5),
        PIRSensor(6),
        MicroPill(7),
        SmartSwitch(11),
        SmartSwitchV2(19),
        SmartPush(12),
        TWDimmer(13),
        OnOffPill(14),
        DinAsRelay(15),
        OnOffPillMicro(16),
        Thermostat(21),
        SmartMaster(22),
        DIN1000(51),
        TWDIN1000(52),
        DIN1000OnOff(53),
        DIN1000Countdown(54),
        TWSmartPush(25),
        TWPill(26),
        SmartFloor(31),
        SmartFloorOnOff(32),
        ThermostatGen3(1021),
        SmartMasterGen3(1022),
        TWPillGen3 (1026),
        DIN1000Gen3(1051),
        TWDIN1000Gen3 (1052),
        DIN1000OnOffGen3(1053),
        DIN1000CountdownGen3(1054),
        SmartPushGen3(1012),

        WallSwitch(3),
        WallSwitch2Gangs(111),
        RGBCCTBulb(112),
        A60Bulb(113),
        CandleBulb(114),
        GU10Bulb(115),
        TriacDimmer(121),
        MaxtekRelay(122),
        PowerNode(123),
        DaliDimmer(124),
        Dimmer10V(125),
        Unknown(999),

        ;

        public boolean isGen1() { return this==DimmerGen1;}
        public boolean isGen3() {
            switch (this)
            {
                case SmartMasterGen3:
                case TWPillGen3:
                case DIN1000Gen3:
                case TWDIN1000Gen3:
                case DIN1000OnOffGen3:
                case DIN1000CountdownGen3:
                case SmartPushGen3:
                case ThermostatGen3:
                    return true;
                default:
                    return false;
            }
        }
        /**
         * A linear search over the codes. An unknown code returns Dimmer, not Unknown, so Unknown
         * comes back only for 999.
         */
        public static DeviceType fromInt(int value)
        {
            DeviceType[] values = values();
            for (DeviceType type: values) {
                if(type.getValue()==value) return type;
            }

            return Dimmer;
        }
        public final int value;

        public int getValue() {
            return value;
        }

        DeviceType(int value) {
            this.value = value;
        }
    }
    public enum DeviceStatus
    {
        Paired(0),
        Pending(1);

        /**
         * Any code other than 1 maps to Paired.
         */
        public static DeviceStatus fromInt(int value)
        {
            DeviceStatus[] values = values();
            for (DeviceStatus type: values) {
                if(value==type.value) return type;
            }

            return Paired;
        }
        public final int value;

        public int getValue() {
            return value;
        }

        DeviceStatus(int value) {
            this.value = value;
        }
    }

    public enum RelayMode
    {
        Normal(0),
        Pulse(1);

        /**
         * Any code other than 1 maps to Normal.
         */
        public static RelayMode fromInt(int value)
        {
            RelayMode[] values = values();
            for (RelayMode type: values) {
                if(value==type.value) return type;
            }

            return Normal;
        }
        public final int value;

        public int getValue() {
            return value;
        }

        RelayMode(int value) {
            this.value = value;
        }
    }
    /**
     * Swaps the buttons within each pair: 0 and 1 trade places, and so do 2 and 3 (3-2+2 = 3,
     * 3-3+2 = 2). Any other index gives -1.
     */
    public static int mirrorButtonIndex(int index)
    {
        switch (index) {
            case 0:
            case 1:
                return 1 - index;
            case 2:
            case 3:
                return 3 - index + 2;//Mirror between button 2 and button 3
            default:
                return -1;
        }
    }
    /**
     * Reports DimmerGen1 under the Dimmer name; every other type uses its own constant name.
     */
    public static String typeName(DeviceType type) {
        if(type ==DeviceType.DimmerGen1) {
            return DeviceType.Dimmer.name();
        }

        return type.name();
    }

    // Other names the callers use for the checks above.
    public static boolean isThermostatAlt(DeviceType deviceType) {
        return isThermostatType(deviceType);
    }

    public static boolean isThermostat(DeviceType deviceType) {
        return isThermostatType(deviceType);
    }

    /**
     * A device that pairing associates over the mesh: every type but the Gen1 dimmer, which
     * Gen1Api pairs by its own frames.
     */
    public boolean needsMeshAssociation() {
        return !deviceType.isGen1();
    }

    /**
     * Goes through isTunableWhite, so this is true for RGBCCTBulb and for the six TW types.
     */
    public boolean isRgbcctDevice() {
        return supportsTunableWhite();
    }

    /** The on/off relay pills, whose relay mode ModeTask sets. */
    public boolean isSwitchType() {
        return isOnOffPill();
    }

    public static int getTypeNameRes(DeviceType deviceType) {
        return getDefaultName(deviceType);
    }

    /**
     * Same as delete: it flags this device itself as well as its related records.
     */
    public void deleteRelated() {
        delete();
    }

    // The group commands' member checks, as MeshGroup makes them: thermostats and PIR sensors
    // take no power or level, level goes to the non-relay types, the circadian effect runs on the
    // tunable-white-only types.
    public static boolean isSensorType(DeviceType deviceType) {
        return isThermostatType(deviceType) || deviceType == DeviceType.PIRSensor;
    }

    public static boolean isDimmableType(DeviceType deviceType) {
        return isNonRelayType(deviceType);
    }

    public static boolean hasEffectType(DeviceType deviceType) {
        return isTunableWhiteOnly(deviceType);
    }

    // A type this app knows how to pair; deviceTypeOf gives Dimmer for names it doesn't know.
    public boolean isSupported() {
        // Only Unknown fails, and DeviceType.fromInt yields Unknown only for code 999.
        return deviceType != DeviceType.Unknown;
    }

    /**
     * fromInt maps any code outside 0..3 to Customized.
     */
    public enum ButtonLayout
    {
        LeftSide(0),
        RightSide(1),
        SingleButton(2),
        Customized(3);

        public static ButtonLayout fromInt(int value)
        {
            ButtonLayout[] values = values();
            for (ButtonLayout type: values) {
                if(type.getValue()==value) return type;
            }

            return Customized;
        }
        public final int value;

        public int getValue() {
            return value;
        }

        ButtonLayout(int value) {
            this.value = value;
        }
    }
}
