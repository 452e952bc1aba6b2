package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**The actual Watchdog Interval response object*/
@ApiModel(description = "The actual Watchdog Interval response object")
public class WatchdogInterval extends CSRModelMessage {
  
  /**
   * The current watchdog Interval in seconds that contains the maximum interval that watchdog messages should be sent.
   **/
  public Integer interval = null;
  
  /**
   * The current watchdog ActiveAfterTime that contains the period of time that a device will listen for responses after sending a watchdog message.
   **/
  public Integer activeAfterTime = null;
  
  /**
   * Id of the responding device
   **/
  public Integer deviceId = null;

  
  /**
   * The current watchdog ActiveAfterTime that contains the period of time that a device will listen for responses after sending a watchdog message.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("ActiveAfterTime")
  @ApiModelProperty(required = false, value = "The current watchdog ActiveAfterTime that contains the period of time that a device will listen for responses after sending a watchdog message.")
  public Integer getActiveAfterTime() {
    // No unit is given for this value. It is stored and returned unchanged.
    return activeAfterTime;
  }
  
  /**
   * Id of the responding device
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = false, value = "Id of the responding device")
  public Integer getDeviceId() {
    // Serialized as DeviceID. It tells apart the devices whose intervals share one response list.
    return deviceId;
  }
  
  /**
   * The current watchdog Interval in seconds that contains the maximum interval that watchdog messages should be sent.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Interval")
  @ApiModelProperty(required = false, value = "The current watchdog Interval in seconds that contains the maximum interval that watchdog messages should be sent.")
  public Integer getInterval() {
    // Held in seconds as given, with no range check or conversion.
    return interval;
  }

  
  /**
   * The current watchdog ActiveAfterTime that contains the period of time that a device will listen for responses after sending a watchdog message.
   **/
  public void setActiveAfterTime(Integer activeAfterTime) {
    this.activeAfterTime = activeAfterTime;
  }
  
  /**
   * Id of the responding device
   **/
  public void setDeviceId(Integer deviceId) {
    // Any Integer is accepted, and nothing checks it against a known device.
    this.deviceId = deviceId;
  }
  
  /**
   * The current watchdog Interval in seconds that contains the maximum interval that watchdog messages should be sent.
   **/
  public void setInterval(Integer interval) {
    // Null is accepted and makes the getter's NON_NULL rule omit Interval from the JSON.
    this.interval = interval;
  }

  
  
  /**
   * Uses the JSON names Interval, ActiveAfterTime and DeviceID, and unset fields print as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class WatchdogInterval {\n");
    
    sb.append("  Interval: ").append(interval).append("\n");
    sb.append("  ActiveAfterTime: ").append(activeAfterTime).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
