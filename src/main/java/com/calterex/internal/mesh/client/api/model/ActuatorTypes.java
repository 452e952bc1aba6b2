package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Actuator Types response object
 **/
@ApiModel(description = "The actual Actuator Types response object")
public class ActuatorTypes extends CSRModelMessage {


    /**
     * Starts empty. An empty list is a valid reply when the device supports no type at or above
     * the requested FirstType, and NON_NULL still writes it as [].
     */
    public List<TypesEnum> types = new ArrayList<TypesEnum>();
    /**
     * Null until a response fills it; until then "DeviceID" is left out of the JSON.
     */
    public Integer deviceId = null;

    /**
     * Id of the responding device
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonProperty(value = "DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Array of sensor types supported (16 bits per type). The Types field is a variable length sequence of sensor types that the device sending this message supports. The sensor types included in this message is ordered by sensor type number and is always higher than the FirstType in the corresponding ACTUATOR_GET_TYPES message. Note: This field can be zero octets in length if a device does not support any sensor types greater than or equal to the FirstType in the corresponding ACTUATOR_GET_TYPES message.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Array of sensor types supported (16 bits per type). The Types field is a variable length sequence of sensor types that the device sending this message supports. The sensor types included in this message is ordered by sensor type number and is always higher than the FirstType in the corresponding ACTUATOR_GET_TYPES message. Note: This field can be zero octets in length if a device does not support any sensor types greater than or equal to the FirstType in the corresponding ACTUATOR_GET_TYPES message.")
    @JsonProperty(value = "Types")
    public List<TypesEnum> getTypes() {
        // Returns the live list. No sorting or duplicate removal happens here, so the order is
        // whatever was stored.
        return types;
    }

    /**
     * Id of the responding device
     **/
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Array of sensor types supported (16 bits per type). The Types field is a variable length sequence of sensor types that the device sending this message supports. The sensor types included in this message is ordered by sensor type number and is always higher than the FirstType in the corresponding ACTUATOR_GET_TYPES message. Note: This field can be zero octets in length if a device does not support any sensor types greater than or equal to the FirstType in the corresponding ACTUATOR_GET_TYPES message.
     **/
    public void setTypes(List<TypesEnum> types) {
        // Stores the given list without copying; null drops "Types" from the JSON.
        this.types = types;
    }

    @Override
    public String toString() {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActuatorTypes {\n", "  Types: ");
        MeshStringUtils.appendListAndStrings(sb, types, "\n", "  DeviceID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb, deviceId, "\n", "}\n");
    }

    /**
     * Each entry holds one of these names, not the 16-bit number the doc describes, and a value
     * outside this set has no constant here. Under Jackson's default settings, an unknown name
     * fails to read.
     */
    public enum TypesEnum {
        /**
         * Ordinals run from 0 here to 67 at generic_3_byte_typed, matching the other actuator type
         * enums. Converting between them goes by name, e.g. TypesEnum.valueOf(first.name()).
         */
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
