package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Sensor response scheme
 */
@ApiModel(description = "The actual Sensor State response object")
public class SensorState extends CSRModelMessage {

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
     * One entry of SensorStateResponse.state. All three fields are optional and start null. With
     * NON_NULL, a partly filled entry serializes only the keys that were set. When Jackson reads a
     * reply, a missing key leaves the field at null.
     */
    public TypeEnum type = null;
    /**
     * A boxed Integer with no documented range in this class. Check it for null before unboxing to
     * int, or a NullPointerException follows.
     */
    public Integer repeatInterval = null;
    /**
     * Serialized under "DeviceID" with capital ID. Compare two ids with equals, not ==, because
     * Integer identity only holds for the small cached values.
     */
    public Integer deviceId = null;

    /**
     * Sensor type.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("Type")
    @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type for the associated state.")
    public TypeEnum getType() {
        // May be null when the reply carried no Type, so callers must handle null as well as the
        // unknown constant.
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * How often the sensor value is repeated.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("RepeatInterval")
    @ApiModelProperty(required = false, value = "How often the sensor value is repeated.")
    public Integer getRepeatInterval() {
        return repeatInterval;
    }

    public void setRepeatInterval(Integer repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    /**
     * Id of the responding device
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        // Returns null when no DeviceID was present.
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {

        // For type smoke, interval 10 and device 5, the result is "class SensorState {\n  Type:
        // smoke\n  RepeatInterval: 10\n  DeviceID: 5\n}\n".
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorState {\n").append("  Type: ");
        sb.append(type).append("\n");
        sb.append("  RepeatInterval: ");
        sb.append(repeatInterval).append("\n").append("  DeviceID: ");
        sb.append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
