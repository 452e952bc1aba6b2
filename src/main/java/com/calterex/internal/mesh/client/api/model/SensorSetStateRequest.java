package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * SetState request carrying a sensor type and a repeat interval. Both are marked required in
 * Swagger metadata only: both start null, and a null one is omitted from the JSON rather than
 * rejected.
 */
@ApiModel(description = "Request Object for SetState API for the Sensor model")
public class SensorSetStateRequest extends CSRModelMessage {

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
     * This TypeEnum is its own copy of the sensor-type list, separate from the ones in
     * SensorReadValueRequest, SensorState and SensorTypes. Values move between classes only by
     * name, as in SensorState.TypeEnum.valueOf(type.name()), which throws if the lists drift
     * apart.
     */
    public TypeEnum type = null;
    /**
     * Integer rather than int, so a value that was never set (null) stays distinct from 0.
     */
    public Integer repeatInterval = null;

    /**
     * Sensor type. The Type field is a 16-bit unsigned integer that determines
     * the sensor type for the associated state.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("Type")
    @ApiModelProperty(required = true, value = "Sensor type.The Type field is a 16-bit unsigned integer that determines the sensor type for the associated state.")
    public TypeEnum getType() {
        // Returns the enum constant, and Jackson writes its name under "Type", not a number.
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * How often the sensor value is repeated. The RepeatInterval is an 8-bit
     * unsigned integer representing the interval in seconds between repeated
     * transmissions of sensor values by this device.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("RepeatInterval")
    @ApiModelProperty(required = true, value = "How often the sensor value is repeated. The RepeatInterval is an 8-bit unsigned integer representing the interval in seconds between repeated transmissions of sensor values by this device.")
    public Integer getRepeatInterval() {
        // Described as 8-bit unsigned seconds, so the documented range is 0 to 255. For example,
        // 30 means the value is repeated every 30 seconds.
        return repeatInterval;
    }

    public void setRepeatInterval(Integer repeatInterval) {
        // No range check is made. Values such as -1 or 300 are stored and serialized as given.
        this.repeatInterval = repeatInterval;
    }

    @Override
    public String toString() {

        // For type fan_speed and interval 30, the result is "class SensorSetStateRequest {\n
        // Type: fan_speed\n  RepeatInterval: 30\n}\n".
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorSetStateRequest {\n").append("  Type: ");
        sb.append(type).append("\n");
        sb.append("  RepeatInterval: ");
        sb.append(repeatInterval).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
