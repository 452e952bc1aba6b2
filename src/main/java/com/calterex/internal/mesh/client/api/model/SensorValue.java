/*
 * Holds one sensor reading reported by a device: a primary type with its value octets, an optional
 * second type with its own octets, and the id of the device that answered. Jackson maps the
 * getters to the capitalised JSON keys Type, Value, Type2, Value2 and DeviceID, and leaves out any
 * that are null. Instances are collected in lists by SensorValueResponse. toString renders each
 * field on its own line for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Sensor Value response object
*/
@ApiModel(description = "The actual Sensor Value response object")
public class SensorValue  extends CSRModelMessage {

  /**
   * Jackson writes and reads each constant's name for the Type key under default settings, e.g.
   * internal_air_temperature. No code in this class uses the order of the constants, so nothing
   * here ties a constant to the 16-bit number in the description.
   */
  public enum TypeEnum {
    unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed     };
  /**
   * Null until set; while it is null, NON_NULL keeps the Type key out of the JSON.
   */
  public TypeEnum type = null;
  /**
   * Starts as an empty list rather than null, so an unset value still serialises as [] instead of
   * being dropped. Each element stands for one octet, but nothing here checks the element count or
   * range.
   */
  public List<Integer> value = new ArrayList<Integer>();
  
  /**
   * Has the same constants as TypeEnum but is a separate type, so a TypeEnum cannot be assigned to
   * type2 directly. Converting by name, as in Type2Enum.valueOf(type.name()), works because the
   * names match one for one.
   */
  public enum Type2Enum {
    unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed     };
  /**
   * Null means there is no second reading, and the Type2 key is then omitted.
   */
  public Type2Enum type2 = null;
  /**
   * Also starts empty rather than null, so Value2 is written as [] even while type2 is null.
   */
  public List<Integer> value2 = new ArrayList<Integer>();
  /**
   * Boxed so that an absent id stays null and is omitted from the JSON, instead of defaulting to
   * 0.
   */
  public Integer deviceId = null;

  
  /**
   * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Type")
  @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.")
  public TypeEnum getType() {
    return type;
  }
  public void setType(TypeEnum type) {
    this.type = type;
  }

  
  /**
   * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Value")
  @ApiModelProperty(required = false, value = "Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.")
  public List<Integer> getValue() {
    return value;
  }
  public void setValue(List<Integer> value) {
    // Keeps the caller's list itself, not a copy, so later changes to that list show through this
    // object. Passing null makes the Value key drop out of the JSON.
    this.value = value;
  }

  
  /**
   * Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Type2")
  @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.")
  public Type2Enum getType2() {
    return type2;
  }
  public void setType2(Type2Enum type2) {
    this.type2 = type2;
  }

  
  /**
   * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Value2")
  @ApiModelProperty(required = false, value = "Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.")
  public List<Integer> getValue2() {
    return value2;
  }
  public void setValue2(List<Integer> value2) {
    // Passing null is the only way to drop Value2 from the JSON, since the field starts as an
    // empty list.
    this.value2 = value2;
  }

  
  /**
   * Id of the responding device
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
  

  @Override
  public String toString()  {
    // Builds a multi-line block with one field per line, in declaration order. StringBuilder
    // prints a null field as null and a list in bracket form. For example, type fridge_temperature
    // with value [1, 2] gives the lines "Type: fridge_temperature" and "Value: [1, 2]".
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorValue {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  Value: ").append(value).append("\n");
    sb.append("  Type2: ").append(type2).append("\n");
    sb.append("  Value2: ").append(value2).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
