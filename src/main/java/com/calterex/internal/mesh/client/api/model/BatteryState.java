/*
 * Holds one device's battery reply: a level, a state code and the id of the device that answered.
 * The three nullable Integers map to the JSON keys BatteryLevel, BatteryState and DeviceID. Their
 * getters drop nulls on output, and toString prints them in declaration order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The state of battery on the device
 */
@ApiModel(description = "The actual Battery State response object")
public class BatteryState extends CSRModelMessage {
    /**
      * Battery level
     */
  public Integer batteryLevel = null;
    /**
      * State of the battery
     */
  public Integer batteryState = null;
    /**
      * Id of the responding device
     */
  public Integer deviceId = null;

  /**
   * Both the level and the state are plain integers. The setters check no range and store whatever
   * they are given, including null.
   */
  @ApiModelProperty(required = false, value = "Battery level")
  @JsonProperty("BatteryLevel")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getBatteryLevel() {
    return batteryLevel;
  }
  public void setBatteryLevel(Integer batteryLevel) {
    this.batteryLevel = batteryLevel;
  }

  @ApiModelProperty(required = false, value = "State of the battery")
  @JsonProperty("BatteryState")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getBatteryState() {
    return batteryState;
  }
  public void setBatteryState(Integer batteryState) {
    this.batteryState = batteryState;
  }

  @ApiModelProperty(required = false, value = "Id of the responding device")
  @JsonProperty("DeviceID")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }


  /**
   * Prints BatteryLevel, BatteryState and DeviceID under their JSON key names, and a field that
   * was never set prints as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BatteryState {\n");

    
    sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
    sb.append("  BatteryState: ").append(batteryState).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
