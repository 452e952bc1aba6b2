/*
 * Reports the sensor types a responding device is missing: a list of type enums under Types and
 * the device's ID under DeviceID. The list starts empty and serializes as an empty array, while a
 * null DeviceID is omitted. Jackson writes each list element as its constant name by default. For
 * example, a missing smoke sensor appears as the string "smoke" inside the array.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Sensor Missing response object
 **/
@ApiModel(description = "The actual Sensor Missing response object")
public class SensorMissing extends CSRModelMessage {

    /**
     * The Swagger text allows one to four types, but neither the getter nor the setter checks the
     * size, so an empty list or five entries pass through unchanged.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Types")
    @ApiModelProperty(required = false, value = "A Types field is an array of one, two, three or four sensor types, with each value being a 16-bit unsigned integer that determines one of the sensor type that is missing.")
    public List<TypesEnum> getTypes() {
        return types;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up here
     * and in the serialized output.
     */
    public void setTypes(List<TypesEnum> types) {
        this.types = types;
    }

    public List<TypesEnum> types = new ArrayList<TypesEnum>();
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer deviceId = null;

    /**
     * Repeats the constants of the two request sensor enums but as its own type. Converting from
     * them requires name(), for example TypesEnum.valueOf(req.getType().name()).
     */
    public enum TypesEnum {
        unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed
    }

    /**
     * The list prints in bracket form, such as Types: [smoke, carbon_monoxide], and an unset ID
     * prints as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorMissing {\n");

        sb.append("  Types: ").append(types).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
