/*
 * Request body that asks an actuator device which types it supports, starting from a chosen first
 * type. Its one field is an enum. Under Jackson's default enum handling, the constant's name is
 * written as the FirstType JSON value, while the Javadoc describes a 16-bit number; any conversion
 * between the two happens outside this class. toString prints the class header, then the FirstType
 * line, then the closing brace.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
 * Request Object for GetTypes API for the Actuator model
 **/
@ApiModel(description = "Request Object for GetTypes API for the Actuator model")
public class ActuatorGetTypesRequest extends CSRModelMessage {


    /**
     * Null until set. The getter's NON_NULL rule then omits FirstType from the JSON even though
     * Swagger marks it required, and no code here checks for it.
     */
    public FirstTypeEnum firstType = null;
    /**
     * First type to fetch. The FirstType field is a 16-bit unsigned integer that determines the first
     * Type that can be returned in the corresponding ACTUATOR_TYPES message.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "First type to fetch. The FirstType field is a 16-bit unsigned integer that determines the first Type that can be returned in the corresponding ACTUATOR_TYPES message.")
    @JsonProperty(value = "FirstType")
    public FirstTypeEnum getFirstType() {
        return firstType;
    }

    /**
     * First type to fetch. The FirstType field is a 16-bit unsigned integer that determines the first
     * Type that can be returned in the corresponding ACTUATOR_TYPES message.
     **/
    public void setFirstType(FirstTypeEnum firstType) {
        this.firstType = firstType;
    }

    @Override
    public String toString() {
        // Chains the value straight onto the builder that newBuilderTwo returns.
        // StringBuilder.append(Object) writes a null firstType as the text null, so toString never
        // throws for an unset field.
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActuatorGetTypesRequest {\n", "  FirstType: ").append(firstType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * This type is distinct from the identically listed TypeEnum and TypesEnum in the other
     * actuator models. Values pass between them only by name, for example
     * TypesEnum.valueOf(firstType.name()), which works because all the lists match. Declaration
     * order fixes ordinal(): counting unknown as 0, fan_speed is 50, and inserting a constant
     * shifts every later ordinal.
     */
    public enum FirstTypeEnum {
        unknown,
        internal_air_temperature,
        external_air_temperature,
        desired_air_temperature,
        internal_humidity,
        external_humidity,
        external_dewpoint,
        internal_door,
        external_door,
        internal_window,
        external_window,
        solar_energy,
        number_of_activations,
        fridge_temperature,
        desired_fridge_temperature,
        freezer_temperature,
        desired_freezer_temperature,
        oven_temperature,
        desired_oven_temperature,
        seat_occupied,
        washing_machine_state,
        dish_washer_state,
        clothes_dryer_state,
        toaster_state,
        carbon_dioxide,
        carbon_monoxide,
        smoke,
        water_level,
        hot_water_temperature,
        cold_water_temperature,
        desired_water_temperature,
        cooker_hob_back_left_state,
        desired_cooker_hob_back_left_state,
        cooker_hob_front_left_state,
        desired_cooker_hob_front_left_state,
        cooker_hob_back_middle_state,
        desired_cooker_hob_back_middle_state,
        cooker_hob_front_middle_state,
        desired_cooker_hob_front_middle_state,
        cooker_hob_back_right_state,
        desired_cooker_hob_back_right_state,
        cooker_hob_front_right_state,
        desired_cooker_hob_front_right_state,
        desired_wakeup_alarm_time,
        desired_second_wakeup_alarm_time,
        passive_infrared_state,
        water_flowing,
        desired_water_flow,
        audio_level,
        desired_audio_level,
        fan_speed,
        desired_fan_speed,
        wind_speed,
        wind_speed_gust,
        wind_direction,
        wind_direction_gust,
        rain_fall_last_hour,
        rain_fall_today,
        barometric_pressure,
        soil_temperature,
        soil_moisure,
        window_cover_position,
        desired_window_cover_position,
        generic_1_byte,
        generic_2_byte,
        generic_1_byte_typed,
        generic_2_byte_typed,
        /**
         * Last constant, ordinal 67 of 68. New types added after it leave every existing ordinal
         * unchanged.
         */
        generic_3_byte_typed,
    }
}
