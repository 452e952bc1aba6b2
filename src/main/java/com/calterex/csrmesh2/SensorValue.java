/*
 * Holds one typed sensor value as raw bytes and moves it between processes as a Parcelable. The
 * type's ordinal is both the 2-byte wire code from getEncodedType and the int written to a parcel,
 * and the type fixes how many value bytes are expected. The constructor gives a zero-filled array
 * of that size, which setEncodedValue or the parcel creator replace.
 */
package com.calterex.csrmesh2;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.internal.mesh_le.ByteUtils;

/**
 * A value of one sensor or actuator type as it goes over the mesh: a 2-byte type (little endian)
 * and the value bytes, whose number depends on the type.
 */
public class SensorValue implements Parcelable {

    /**
     * Sensor types in wire order; the ordinal is the type sent over the mesh and the index of the
     * same type in the cloud's SensorTypes.TypesEnum. Each type has a fixed value size in bytes.
     */
    public enum SensorType {
        /**
         * Reordering or inserting constants changes the codes of every later type, on the mesh and
         * in parcels; new types belong at the end.
         */
        UNKNOWN(0), INTERNAL_AIR_TEMPERATURE(2), EXTERNAL_AIR_TEMPERATURE(2), DESIRED_AIR_TEMPERATURE(2),
        INTERNAL_HUMIDITY(1), EXTERNAL_HUMIDITY(1), EXTERNAL_DEWPOINT(2), INTERNAL_DOOR(1), EXTERNAL_DOOR(1),
        INTERNAL_WINDOW(1), EXTERNAL_WINDOW(1), SOLAR_ENERGY(1), NUMBER_OF_ACTIVATIONS(2), FRIDGE_TEMPERATURE(2),
        DESIRED_FRIDGE_TEMPERATURE(2), FREEZER_TEMPERATURE(2), DESIRED_FREEZER_TEMPERATURE(2), OVEN_TEMPERATURE(2),
        DESIRED_OVEN_TEMPERATURE(2), SEAT_OCCUPIED(1), WASHING_MACHINE_STATE(1), DISH_WASHER_STATE(1),
        CLOTHES_DRYER_STATE(1), TOASTER_STATE(1), CARBON_DIOXIDE(2), CARBON_MONOXIDE(1), SMOKE(1), WATER_LEVEL(1),
        HOT_WATER_TEMPERATURE(2), COLD_WATER_TEMPERATURE(2), DESIRED_WATER_TEMPERATURE(2),
        COOKER_HOB_BACK_LEFT_STATE(1), DESIRED_COOKER_HOB_BACK_LEFT_STATE(1), COOKER_HOB_FRONT_LEFT_STATE(1),
        DESIRED_COOKER_HOB_FRONT_LEFT_STATE(1), COOKER_HOB_BACK_MIDDLE_STATE(1), DESIRED_COOKER_HOB_BACK_MIDDLE_STATE(1),
        COOKER_HOB_FRONT_MIDDLE_STATE(1), DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE(1), COOKER_HOB_BACK_RIGHT_STATE(1),
        DESIRED_COOKER_HOB_BACK_RIGHT_STATE(1), COOKER_HOB_FRONT_RIGHT_STATE(1), DESIRED_COOKER_HOB_FRONT_RIGHT_STATE(1),
        DESIRED_WAKEUP_ALARM_TIME(2), DESIRED_SECOND_WAKEUP_ALARM_TIME(2), PASSIVE_INFRARED_STATE(1), WATER_FLOWING(1),
        DESIRED_WATER_FLOW(1), AUDIO_LEVEL(1), DESIRED_AUDIO_LEVEL(1), FAN_SPEED(1), DESIRED_FAN_SPEED(1), WIND_SPEED(1),
        WIND_SPEED_GUST(1), WIND_DIRECTION(2), WIND_DIRECTION_GUST(2), RAIN_FALL_LAST_HOUR(2), RAIN_FALL_TODAY(2),
        BAROMETRIC_PRESSURE(2), SOIL_TEMPERATURE(2), SOIL_MOISURE(1), WINDOW_COVER_POSITION(1),
        DESIRED_WINDOW_COVER_POSITION(1), GENERIC_1_BYTE(1), GENERIC_2_BYTE(2), GENERIC_1_BYTE_TYPED(2),
        /**
         * The typed generic sizes are one byte larger than the plain ones of the same width.
         */
        GENERIC_2_BYTE_TYPED(3), GENERIC_3_BYTE_TYPED(4);

        public final int valueSize;

        SensorType(int valueSize) {
            this.valueSize = valueSize;
        }
    }

    public SensorType type;
    public byte[] encodedValue;

    public SensorValue(SensorType type) {
        this.type = type;
        // Zero-filled and exactly valueSize long; UNKNOWN gets an empty array.
        this.encodedValue = new byte[type.valueSize];
    }

    public SensorType getType() {
        return type;
    }

    public byte[] getEncodedType() {
        byte[] encodedType = new byte[2];
        // Two bytes hold every current ordinal; INTERNAL_AIR_TEMPERATURE, ordinal 1, encodes as 01
        // 00.
        ByteUtils.writeInt(type.ordinal(), encodedType, 0, 2, true);
        return encodedType;
    }

    public byte[] getEncodedValue() {
        return encodedValue;
    }

    /**
     * No length check: an array of another length is kept as given, while getEncodedValueSize
     * still reports the type's size.
     */
    public void setEncodedValue(byte[] encodedValue) {
        this.encodedValue = encodedValue;
    }

    public int getEncodedValueSize() {
        return type.valueSize;
    }

    public static final Creator<SensorValue> CREATOR = new Creator<SensorValue>() {
        public SensorValue createFromParcel(Parcel source) {
            // Reads in the order writeToParcel writes, the ordinal and then the value bytes; both
            // methods must change together.
            SensorValue value = new SensorValue(SensorType.values()[source.readInt()]);
            // Replaces the zero-filled array from the constructor with the parcelled bytes.
            value.encodedValue = source.createByteArray();
            return value;
        }

        public SensorValue[] newArray(int size) {
            return new SensorValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeByteArray(encodedValue);
    }
}
