/*
 * Holds one device's reply to a Time state query: the responding device's id and its
 * time-broadcast interval, both optional. Jackson writes them under the keys DeviceID and Interval
 * and drops any that is null, and TimeStateResponse carries these objects in its state list.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * TimeState
 */
@ApiModel(description = "The actual Time State response object")
public class TimeState extends CSRModelMessage {
  /**
   * Public and null until set. The annotated getter gives it the JSON key Interval, and a null
   * value leaves the key out entirely.
   */
  public Integer interval = null;
  public Integer deviceId = null;

  /**
   * Id of the responding device
   **/
  @ApiModelProperty(required = false, value = "Id of the responding device")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }
  /**
   * Interval between time broadcasts
   **/
  @ApiModelProperty(required = false, value = "Interval between time broadcasts")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Interval")
  public Integer getInterval() {
    return interval;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public void setInterval(Integer interval) {
    this.interval = interval;
  }


  @Override
  public String toString()  {
    // Null fields print as the word null. For example, interval 30 with no device id gives the
    // lines Interval: 30 and DeviceID: null.
    StringBuilder sb = new StringBuilder();
    sb.append("class TimeState {\n");
    
    sb.append("  Interval: ").append(interval).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
