/*
 * Holds one actuator's acknowledgement of a value: its actuator type, a list of integer values and
 * the id of the device that answered. The annotated getters map these to the JSON keys Type, Value
 * and DeviceID. Each getter is marked NON_NULL, so Jackson leaves out any key whose field is null.
 * The fields are public and the setters only assign, so an instance checks nothing about what
 * callers store in it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Actuator ValueAck response object")
public class ActuatorValueAck extends CSRModelMessage {

    /**
     * Starts null, so a new ack has no Type key in its JSON until a constant is assigned.
     */
    public TypeEnum type = null;


    /**
     * Actuator type. The Type field is a 16-bit value that determines the actuator type.
     * <p/>
     *
     * @return type
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Type")
    @ApiModelProperty(required = false, value = "Actuator type. The Type field is a 16-bit value that determines the actuator type.")
    public TypeEnum getType() {
        return type;
    }


    /**
     * Starts as an empty ArrayList rather than null, so an unfilled ack writes Value as [] and
     * getValue returns a list until a caller replaces it.
     */
    public List<Integer> value = new ArrayList<Integer>();


    /**
     * Actuator value associated to the provided type.
     * <p/>
     *
     * @return value
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Value")
    @ApiModelProperty(required = false, value = "Actuator value associated to the provided type.")
    public List<Integer> getValue() {
        return value;
    }


    /**
     * Stays null until set; while null, DeviceID is left out of the JSON and toString prints null.
     */
    public Integer deviceId = null;


    /**
     * Id of the responding device
     * <p/>
     *
     * @return deviceId
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    public void setType(TypeEnum type) {
        this.type = type;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here; passing null
     * drops the Value key from the JSON.
     */
    public void setValue(List<Integer> value) {
        this.value = value;
    }


    @Override
    public String toString() {
        // Prints every field under its JSON key name, nulls included, so a new instance gives
        // Type: null, Value: [] and DeviceID: null.
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorValueAck {\n");
        sb.append("  Type: ");
        sb.append(type).append("\n");

        sb.append("  Value: ");
        sb.append(value).append("\n");
        sb.append("  DeviceID: ");
        sb.append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Actuator type. The Type field is a 16-bit value that determines the actuator type.
     **/
    public enum TypeEnum {
        /**
         * By default Jackson reads and writes these constants by their exact names, so renaming or
         * respelling one changes the string that must appear in the JSON.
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

        generic_3_byte_typed
    }


}
