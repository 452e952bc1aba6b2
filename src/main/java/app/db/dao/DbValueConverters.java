/*
 * Each to method rebuilds a field value from a stored number, and each from method flattens a
 * field value into one. Only dates, sync state, power state, LED range mode and role have both
 * directions here; the other enums have only a writer.
 */
package app.db.dao;

import java.util.Date;

import app.control.HeatingMode;
import app.control.PowerState2;
import app.control.RangeMode;
import app.db.entity.Device;
import app.db.entity.Household;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatSettings;

/**
 * Column converters shared by the DAOs: dates are stored as epoch milliseconds, enums as their
 * numeric value (SyncState as its ordinal). A null enum is stored as 0.
 */
public class DbValueConverters {

    /**
     * Nulls pass through both date converters unchanged, so a NULL column round-trips as a null
     * Date.
     */
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    /**
     * Reads by ordinal, so reordering the SyncState constants changes what stored rows mean. A
     * value outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException, and a null that was
     * written as 0 reads back as the first constant, not null.
     */
    public static SyncableEntity.SyncState toSyncState(int value) {
        return SyncableEntity.SyncState.values()[value];
    }

    public static long fromSyncState(SyncableEntity.SyncState state) {
        return state == null ? 0 : state.ordinal();
    }

    public static PowerState2 toPowerState(int value) {
        return PowerState2.fromInt(value);
    }

    public static long fromPowerState(PowerState2 state) {
        return state == null ? 0 : state.value;
    }

    public static RangeMode toLedType(int value) {
        return RangeMode.fromInt(value);
    }

    public static long fromLedType(RangeMode mode) {
        return mode == null ? 0 : mode.value;
    }

    /**
     * Searches the roles in order; a number no role matches returns null, for example 0 when no
     * role has value 0.
     */
    public static Household.MemberRole toRole(int value) {
        for (Household.MemberRole role : Household.MemberRole.values()) {
            if (role.value == value) {
                return role;
            }
        }
        return null;
    }

    public static long fromRole(Household.MemberRole role) {
        return role == null ? 0 : role.value;
    }

    public static long fromRelayMode(Device.RelayMode mode) {
        return mode == null ? 0 : mode.value;
    }

    public static long fromDeviceStatus(Device.DeviceStatus status) {
        return status == null ? 0 : status.value;
    }

    public static long fromAdaptiveHeatingMode(ThermostatSettings.AdaptiveHeatingMode mode) {
        return mode == null ? 0 : mode.value;
    }

    public static long fromOperatingMode(ThermostatSettings.OperatingMode mode) {
        return mode == null ? 0 : mode.value;
    }

    public static long fromSensorMode(ThermostatSettings.SensorMode mode) {
        return mode == null ? 0 : mode.value;
    }

    public static long fromSwitchingCycle(ThermostatSettings.SwitchingCycle mode) {
        return mode == null ? 0 : mode.value;
    }

    public static long fromHeatingMode(HeatingMode mode) {
        return mode == null ? 0 : mode.value;
    }
}
