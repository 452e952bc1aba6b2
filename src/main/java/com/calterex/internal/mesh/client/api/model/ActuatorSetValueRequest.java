/*
 * Request body that writes a value to one actuator type, pairing the Type enum with a list of
 * integers sent as Value. Both getters carry NON_NULL, so only null fields vanish from the JSON.
 * An empty Value list still appears as an empty array. toString writes the type line itself, then
 * passes the list and closing text to MeshStringUtils.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for SetValue API for the Actuator model
 **/
@ApiModel(description = "Request Object for SetValue API for the Actuator model")
public class ActuatorSetValueRequest extends CSRModelMessage {


    /**
     * Null until set. NON_NULL then omits Type from the output while Value may still be sent, and
     * no code here blocks that combination.
     */
    public TypeEnum type = null;
    /**
     * Starts as an empty list, so a new request serializes Value as [] rather than omitting it.
     * getValue hands out this same list, so callers may add integers in place.
     */
    public List<Integer> value = new ArrayList<Integer>();

    /**
     * Actuator type. The Type field is the actuator type value being set.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "Actuator type. The Type field is the actuator type value being set.")
    @JsonProperty(value = "Type")
    public TypeEnum getType() {
        return type;
    }

    /**
     * Actuator value. The Value field is the value that the actuator type.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = true, value = "Actuator value. The Value field is the value that the actuator type.")
    @JsonProperty(value = "Value")
    public List<Integer> getValue() {
        return value;
    }

    /**
     * Actuator type. The Type field is the actuator type value being set.
     **/
    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * Actuator value. The Value field is the value that the actuator type.
     **/
    public void setValue(List<Integer> value) {
        // Stores the caller's list reference without copying it, so later changes to that list
        // show up here. Passing null makes NON_NULL drop Value from the JSON.
        this.value = value;
    }

    @Override
    public String toString() {
        // A null type is appended as the text null by StringBuilder.append(Object).
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActuatorSetValueRequest {\n", "  Type: ").append(type).append("\n");
        sb.append("  Value: ");
        // The returned string is whatever appendListAndStringsBuilt builds from the builder, the
        // list and the two closing strings. The exact layout of Value therefore depends on that
        // helper.
        return MeshStringUtils.appendListAndStringsBuilt(sb, value, "\n", "}\n");
    }

    /**
     * Declaration order defines ordinal(): counting unknown as 0, window_cover_position is 61 and
     * generic_1_byte is 63. This type is separate from the identically listed enums in the other
     * actuator models, so convert between them by name(), not by cast.
     */
    public enum TypeEnum {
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
        generic_3_byte_typed,
    }
}
