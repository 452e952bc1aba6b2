/*
 * Names one sensor type for a Sensor GetState request in a single enum field written under the
 * JSON key Type. Jackson maps an enum by its constant name by default, so the JSON carries strings
 * such as internal_air_temperature rather than a number.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetState API for the Sensor model
 **/
@ApiModel(description = "Request Object for GetState API for the Sensor model")
public class SensorGetStateRequest extends CSRModelMessage {

    /**
     * Marked required for Swagger but null by default. A null type is dropped from the JSON by
     * NON_NULL, so callers must set it before sending.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Type")
    @ApiModelProperty(required = true, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor types being configured.")
    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    public TypeEnum type = null;

    /**
     * By default, names are matched exactly, so spellings such as soil_moisure must be used as
     * written, and an unlisted name fails deserialization. Declaration order fixes each constant's
     * ordinal(), so inserting or reordering constants shifts those values for any code that uses
     * them.
     */
    public enum TypeEnum {
        unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed
    }

    /**
     * Prints the constant name through Enum.toString, or null when unset.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorGetStateRequest {\n");

        sb.append("  Type: ").append(type).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
