/*
 * Describes a write of one or two sensor values to a device: a primary type with its value octets,
 * plus an optional second type and value. It has the same shape as SensorValue without the device
 * id, and Jackson maps it to the keys Type, Value, Type2 and Value2, leaving out nulls. The
 * required flags on Type and Value only mark the API documentation; no code here checks them
 * before the request is sent.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for WriteValue API for the Sensor model
*/
@ApiModel(description = "Request Object for WriteValue API for the Sensor model")
public class SensorWriteValueRequest  extends CSRModelMessage {

  /**
   * Has the same constant list as SensorValue.TypeEnum but is a distinct type, so a reading's type
   * is copied in by name, e.g. TypeEnum.valueOf(name). valueOf throws IllegalArgumentException for
   * a name that is not listed.
   */
  public enum TypeEnum {
    unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed     };
  /**
   * Null until set, and while null the Type key is absent from the JSON even though the model
   * marks it required.
   */
  public TypeEnum type = null;
  /**
   * Empty rather than null by default, so an unfilled request still sends Value as []. The octet
   * count and the range of each element are not checked here.
   */
  public List<Integer> value = new ArrayList<Integer>();

  /**
   * Separate from TypeEnum despite having identical constants; convert between the two by name.
   */
  public enum Type2Enum {
    unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed     };
  /**
   * Leave this null to send a single reading; the Type2 key is then omitted.
   */
  public Type2Enum type2 = null;
  /**
   * Defaults to an empty list, so Value2 is sent as [] even when type2 is unset, unless it is set
   * to null explicitly.
   */
  public List<Integer> value2 = new ArrayList<Integer>();
  
  
  /**
   * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Type")
  @ApiModelProperty(required = true, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.")
  public TypeEnum getType() {
    return type;
  }
  public void setType(TypeEnum type) {
    this.type = type;
  }

  
  /**
   * Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Value")
  @ApiModelProperty(required = true, value = "Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.")
  public List<Integer> getValue() {
    return value;
  }
  public void setValue(List<Integer> value) {
    // Keeps the caller's list by reference, so edits made after this call still reach the
    // serialised request.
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
   * Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field is optional, and can be zero octets in length.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Value2")
  @ApiModelProperty(required = false, value = "Sensor Value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field is optional, and can be zero octets in length.")
  public List<Integer> getValue2() {
    return value2;
  }
  public void setValue2(List<Integer> value2) {
    // Passing null is the only way to drop Value2 from the JSON, because the field starts as an
    // empty list.
    this.value2 = value2;
  }
  
  

  @Override
  public String toString()  {
    // Lists the four fields in declaration order, one per line; any type field left unset prints
    // as null.
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorWriteValueRequest {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  Value: ").append(value).append("\n");
    sb.append("  Type2: ").append(type2).append("\n");
    sb.append("  Value2: ").append(value2).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
