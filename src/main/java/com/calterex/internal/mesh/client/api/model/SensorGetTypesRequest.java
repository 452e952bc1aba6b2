/*
 * Carries one enum value, FirstType, for a Sensor GetTypes request; per its Swagger text, it sets
 * the first type that may be returned. The enum repeats SensorGetStateRequest.TypeEnum constant
 * for constant but is a separate type. Values pass between the two only by name, for example
 * FirstTypeEnum.valueOf(type.name()).
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetTypes API for the Sensor model
 **/
@ApiModel(description = "Request Object for GetTypes API for the Sensor model")
public class SensorGetTypesRequest extends CSRModelMessage {

    /**
     * Marked required yet initialized to null. If it is left unset, NON_NULL omits FirstType from
     * the JSON instead of sending a default.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("FirstType")
    @ApiModelProperty(required = true, value = "The FirstType field is a 16-bit unsigned integer that determines the first Type that can be returned in the corresponding SENSOR_TYPES message.")
    public FirstTypeEnum getFirstType() {
        return firstType;
    }

    public void setFirstType(FirstTypeEnum firstType) {
        this.firstType = firstType;
    }

    /**
     * A public field, so code can set it directly. This skips the setter but has the same effect,
     * since the setter only assigns.
     */
    public FirstTypeEnum firstType = null;

    /**
     * Order matters wherever ordinal() is used: unknown is ordinal 0 and each later constant is
     * one higher, so reordering shifts every value after it.
     */
    public enum FirstTypeEnum {
        unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed
    }

    /**
     * Prints the enum's name, for example FirstType: unknown, or FirstType: null when unset.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorGetTypesRequest {\n");

        sb.append("  FirstType: ").append(firstType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
