package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Sensor Types response object")
public class SensorTypes extends CSRModelMessage {

    /**
     * The described rules (entries ordered by sensor type number and above FirstType) are not
     * enforced here. The list keeps whatever order and duplicates it is given. An empty list is
     * valid and means no types at or above FirstType; it is still written as "Types": [].
     */
    public List<TypesEnum> types = new ArrayList<>();
    /**
     * Boxed so a missing DeviceID reads back as null rather than 0.
     */
    public Integer deviceId = null;

    /**
     * Sensor type
     */
    public enum TypesEnum {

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
     * Array of sensor types supported (16 bits per type). The Types field is a
     * variable length sequence of sensor types that the device sending this
     * message supports. The sensor types included in this message shall be
     * ordered by sensor type number and shall always be higher than the
     * FirstType in the corresponding SENSOR_GET_TYPES message. Note: This field
     * can be zero octets in length if a device does not support any sensor
     * types greater than or equal to the FirstType in the corresponding
     * SENSOR_GET_TYPES message.
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("Types")
    @ApiModelProperty(required = false, value = "Array of sensor types supported (16 bits per type). "
            + "The Types field is a variable length sequence of sensor types that the device sending this "
            + "message supports. The sensor types included in this message shall be ordered by sensor type number "
            + "and shall always be higher than the FirstType in the corresponding SENSOR_GET_TYPES message. Note: "
            + "This field can be zero octets in length if a device does not support any sensor types greater "
            + "than or equal to the FirstType in the corresponding SENSOR_GET_TYPES message.")
    public List<TypesEnum> getTypes() {
        // Returns the live list, so adding to it changes this object. The "16 bits per type"
        // wording describes the mesh message; here each entry is an enum constant that Jackson
        // writes by name, for example ["smoke","fan_speed"].
        return types;
    }

    public void setTypes(List<TypesEnum> types) {
        // Keeps the caller's list reference. Passing null leaves the "Types" key out of the JSON
        // entirely.
        this.types = types;
    }

    /**
     * Id of the responding device
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {

        // ArrayList prints its elements by name. For types [smoke, fan_speed] and device 3, the
        // result is "class SensorTypes {\n  Types: [smoke, fan_speed]\n  DeviceID: 3\n}\n".
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorTypes {\n").append("  Types: ");
        sb.append(types).append("\n").append("  DeviceID: ");
        sb.append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
