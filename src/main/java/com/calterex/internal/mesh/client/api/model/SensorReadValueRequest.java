package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Read request naming one sensor type and an optional second one. Both start null. Jackson takes
 * the JSON keys "Type" and "Type2" from the getter annotations, not from the lower-case field
 * names.
 */
@ApiModel(description = "Request Object for ReadValue API for the Sensor model")
public class SensorReadValueRequest extends CSRModelMessage {

    /**
     * Sensor type
     */
    public enum TypeEnum {

        /**
         * Unknown
         */

        unknown,
        /**
         * Internal Air Temperature
         */

        internal_air_temperature,
        /**
         * External Air Temperature
         */

        external_air_temperature,
        /**
         * Desired Air Temperature
         */

        desired_air_temperature,
        /**
         * Internal Humidity
         */

        internal_humidity,
        /**
         * External Humidity
         */

        external_humidity,
        /**
         * External Dew Point
         */

        external_dewpoint,
        /**
         * Internal Door State
         */

        internal_door,
        /**
         * External Door State
         */

        external_door,
        /**
         * Internal Window State
         */

        internal_window,
        /**
         * External Window State
         */

        external_window,
        /**
         * Solar Energy
         */

        solar_energy,
        /**
         * Number of Activations
         */

        number_of_activations,
        /**
         * Fridge Temperature
         */

        fridge_temperature,
        /**
         * Desired Fridge Temperature
         */

        desired_fridge_temperature,
        /**
         * Freezer Temperature
         */

        freezer_temperature,
        /**
         * Desired Freezer Temperature
         */

        desired_freezer_temperature,
        /**
         * Oven Temperature
         */

        oven_temperature,
        /**
         * Desired Oven Temperature
         */

        desired_oven_temperature,
        /**
         * Seat Occupied
         */

        seat_occupied,
        /**
         * Washing Machine State
         */

        washing_machine_state,
        /**
         * Dish Washer State
         */

        dish_washer_state,
        /**
         * Clothes Dryer State
         */

        clothes_dryer_state,
        /**
         * Toaster State
         */

        toaster_state,
        /**
         * Carbon Dioxide
         */

        carbon_dioxide,
        /**
         * Carbon Monoxide
         */

        carbon_monoxide,
        /**
         * Smoke
         */

        smoke,
        /**
         * Water Level
         */

        water_level,
        /**
         * Hot Water Temperature
         */

        hot_water_temperature,
        /**
         * Cold Water Temperature
         */

        cold_water_temperature,
        /**
         * Desired Water Temperature
         */

        desired_water_temperature,
        /**
         * Cooker Hob Back Left State
         */

        cooker_hob_back_left_state,
        /**
         * Desired Cooker Hob Back Left State
         */

        desired_cooker_hob_back_left_state,
        /**
         * Cooker Hob Front Left State
         */

        cooker_hob_front_left_state,
        /**
         * Desired Cooker Hob Front Left State
         */

        desired_cooker_hob_front_left_state,
        /**
         * Cooker Hob Back Middle State
         */

        cooker_hob_back_middle_state,
        /**
         * Desired Cooker Hob Back Middle State
         */

        desired_cooker_hob_back_middle_state,
        /**
         * Cooker Hob Front Middle State
         */

        cooker_hob_front_middle_state,
        /**
         * Desired Cooker Hob Front Middle State
         */

        desired_cooker_hob_front_middle_state,
        /**
         * Cooker Hob Back Right State
         */

        cooker_hob_back_right_state,
        /**
         * Desired Cooker Hob Back Right State
         */

        desired_cooker_hob_back_right_state,
        /**
         * Cooker Hob Front Right State
         */

        cooker_hob_front_right_state,
        /**
         * Desired Cooker Hob Front Right State
         */

        desired_cooker_hob_front_right_state,
        /**
         * Desired Wake Up Alarm Time
         */

        desired_wakeup_alarm_time,
        /**
         * Desired Second Wake Up Alarm Time
         */

        desired_second_wakeup_alarm_time,
        /**
         * Passive Infra Red State
         */

        passive_infrared_state,
        /**
         * Water Flowing State
         */

        water_flowing,
        /**
         * Desired Water Flow
         */

        desired_water_flow,
        /**
         * Audio Level
         */

        audio_level,
        /**
         * Desired Audio Level
         */

        desired_audio_level,
        /**
         * Fan Speed
         */

        fan_speed,
        /**
         * Desired Fan Speed
         */

        desired_fan_speed,
        /**
         * Wind Speed
         */

        wind_speed,
        /**
         * Wind Speed Gust
         */

        wind_speed_gust,
        /**
         * Wind Direction
         */

        wind_direction,
        /**
         * Wind Direction Gust
         */

        wind_direction_gust,
        /**
         * Rain Fall Last Hour
         */

        rain_fall_last_hour,
        /**
         * Rain Fall During the Day
         */

        rain_fall_today,
        /**
         * Barometric Pressure
         */

        barometric_pressure,
        /**
         * Soil Temperature
         */

        soil_temperature,
        /**
         * Soil Moisture
         */

        soil_moisure,
        /**
         * Window Cover Position
         */

        window_cover_position,
        /**
         * Desired Window Cover Position
         */

        desired_window_cover_position,
        /**
         * Generic 1 byte value
         */

        generic_1_byte,
        /**
         * Generic 2 byte value
         */

        generic_2_byte,
        /**
         * Generic 1 byte typed value
         */

        generic_1_byte_typed,
        /**
         * Generic 2 byte typed value
         */

        generic_2_byte_typed,
        /**
         * Generic 3 byte typed value
         */

        generic_3_byte_typed,
    }

    /**
     * By default Jackson writes each constant by its name as spelled here, soil_moisure included,
     * so renaming a constant changes the string sent for "Type". Reordering constants changes
     * ordinal() and the order of values().
     */
    public TypeEnum type = null;

    /**
     * Sensor type
     */
    public enum Type2Enum {

        /**
         * Unknown
         */

        unknown,
        /**
         * Internal Air Temperature
         */

        internal_air_temperature,
        /**
         * External Air Temperature
         */

        external_air_temperature,
        /**
         * Desired Air Temperature
         */

        desired_air_temperature,
        /**
         * Internal Humidity
         */

        internal_humidity,
        /**
         * External Humidity
         */

        external_humidity,
        /**
         * External Dew Point
         */

        external_dewpoint,
        /**
         * Internal Door State
         */

        internal_door,
        /**
         * External Door State
         */

        external_door,
        /**
         * Internal Window State
         */

        internal_window,
        /**
         * External Window State
         */

        external_window,
        /**
         * Solar Energy
         */

        solar_energy,
        /**
         * Number of Activations
         */

        number_of_activations,
        /**
         * Fridge Temperature
         */

        fridge_temperature,
        /**
         * Desired Fridge Temperature
         */

        desired_fridge_temperature,
        /**
         * Freezer Temperature
         */

        freezer_temperature,
        /**
         * Desired Freezer Temperature
         */

        desired_freezer_temperature,
        /**
         * Oven Temperature
         */

        oven_temperature,
        /**
         * Desired Oven Temperature
         */

        desired_oven_temperature,
        /**
         * Seat Occupied
         */

        seat_occupied,
        /**
         * Washing Machine State
         */

        washing_machine_state,
        /**
         * Dish Washer State
         */

        dish_washer_state,
        /**
         * Clothes Dryer State
         */

        clothes_dryer_state,
        /**
         * Toaster State
         */

        toaster_state,
        /**
         * Carbon Dioxide
         */

        carbon_dioxide,
        /**
         * Carbon Monoxide
         */

        carbon_monoxide,
        /**
         * Smoke
         */

        smoke,
        /**
         * Water Level
         */

        water_level,
        /**
         * Hot Water Temperature
         */

        hot_water_temperature,
        /**
         * Cold Water Temperature
         */

        cold_water_temperature,
        /**
         * Desired Water Temperature
         */

        desired_water_temperature,
        /**
         * Cooker Hob Back Left State
         */

        cooker_hob_back_left_state,
        /**
         * Desired Cooker Hob Back Left State
         */

        desired_cooker_hob_back_left_state,
        /**
         * Cooker Hob Front Left State
         */

        cooker_hob_front_left_state,
        /**
         * Desired Cooker Hob Front Left State
         */

        desired_cooker_hob_front_left_state,
        /**
         * Cooker Hob Back Middle State
         */

        cooker_hob_back_middle_state,
        /**
         * Desired Cooker Hob Back Middle State
         */

        desired_cooker_hob_back_middle_state,
        /**
         * Cooker Hob Front Middle State
         */

        cooker_hob_front_middle_state,
        /**
         * Desired Cooker Hob Front Middle State
         */

        desired_cooker_hob_front_middle_state,
        /**
         * Cooker Hob Back Right State
         */

        cooker_hob_back_right_state,
        /**
         * Desired Cooker Hob Back Right State
         */

        desired_cooker_hob_back_right_state,
        /**
         * Cooker Hob Front Right State
         */

        cooker_hob_front_right_state,
        /**
         * Desired Cooker Hob Front Right State
         */

        desired_cooker_hob_front_right_state,
        /**
         * Desired Wake Up Alarm Time
         */

        desired_wakeup_alarm_time,
        /**
         * Desired Second Wake Up Alarm Time
         */

        desired_second_wakeup_alarm_time,
        /**
         * Passive Infra Red State
         */

        passive_infrared_state,
        /**
         * Water Flowing State
         */

        water_flowing,
        /**
         * Desired Water Flow
         */

        desired_water_flow,
        /**
         * Audio Level
         */

        audio_level,
        /**
         * Desired Audio Level
         */

        desired_audio_level,
        /**
         * Fan Speed
         */

        fan_speed,
        /**
         * Desired Fan Speed
         */

        desired_fan_speed,
        /**
         * Wind Speed
         */

        wind_speed,
        /**
         * Wind Speed Gust
         */

        wind_speed_gust,
        /**
         * Wind Direction
         */

        wind_direction,
        /**
         * Wind Direction Gust
         */

        wind_direction_gust,
        /**
         * Rain Fall Last Hour
         */

        rain_fall_last_hour,
        /**
         * Rain Fall During the Day
         */

        rain_fall_today,
        /**
         * Barometric Pressure
         */

        barometric_pressure,
        /**
         * Soil Temperature
         */

        soil_temperature,
        /**
         * Soil Moisture
         */

        soil_moisure,
        /**
         * Window Cover Position
         */

        window_cover_position,
        /**
         * Desired Window Cover Position
         */

        desired_window_cover_position,
        /**
         * Generic 1 byte value
         */

        generic_1_byte,
        /**
         * Generic 2 byte value
         */

        generic_2_byte,
        /**
         * Generic 1 byte typed value
         */

        generic_1_byte_typed,
        /**
         * Generic 2 byte typed value
         */

        generic_2_byte_typed,
        /**
         * Generic 3 byte typed value
         */

        generic_3_byte_typed,
    }

    /**
     * Type2Enum lists the same constants as TypeEnum but is a separate type, so a TypeEnum value
     * cannot be assigned here directly. Convert by name, as in Type2Enum.valueOf(t.name()). That
     * call throws IllegalArgumentException if a constant is added to only one of the two lists.
     */
    public Type2Enum type2 = null;

    /**
     * Sensor type. The Type field is a 16-bit unsigned integer that determines
     * the sensor type being read.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("Type")
    @ApiModelProperty(required = true, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type being read.")
    public TypeEnum getType() {
        // required = true is only Swagger metadata. This class does not reject a null type; a null
        // type is simply dropped from the JSON.
        return type;
    }

    public void setType(TypeEnum type) {
        // Any constant is accepted, including unknown. No check is made here.
        this.type = type;
    }

    /**
     * Sensor type. The Type field is a 16-bit unsigned integer that determines
     * the second sensor type being read. This field is optional.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("Type2")
    @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type being read. This field is optional.")
    public Type2Enum getType2() {
        // Type2 is optional. Leaving it null removes the "Type2" key entirely instead of sending a
        // JSON null.
        return type2;
    }

    public void setType2(Type2Enum type2) {
        // Passing null clears the second type, so it is no longer serialized.
        this.type2 = type2;
    }

    @Override
    public String toString() {

        // The labels use the JSON key names. For type smoke with type2 unset, the result is "class
        // SensorReadValueRequest {\n  Type: smoke\n  Type2: null\n}\n".
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorReadValueRequest {\n").append("  Type: ");
        sb.append(type).append("\n");
        sb.append("  Type2: ").append(type2).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
