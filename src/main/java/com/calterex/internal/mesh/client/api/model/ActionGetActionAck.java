/*
 * Holds one device's reply to a Get Action request: which Action it is, the Action payload itself
 * and its schedule, given as a time type, a start time, a repeat interval and a repeat count.
 * Jackson maps each getter to a capitalized JSON key and omits null values. Start time, repeat
 * interval and device ID default to 0L rather than null, so they are written as 0 even when never
 * set, while the other values are omitted until assigned.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Action Object
 */

@ApiModel(description = "The actual Get Action Ack response object")
public class ActionGetActionAck extends CSRModelMessage {
    /**
     * Actuator type. The Type field is the actuator type value being set.
     */
    public enum TimeTypeEnum {
    	/**
    	 * Each constant pairs absolute or relative timing with repeating or one-shot scheduling;
    	 * the annotation text on the getter speaks of an actuator type, but the values here
    	 * describe timing.
    	 */
    	ABSOLUTE_NO_REPEAT, ABSOLUTE_REPEAT, RELATIVE_NO_REPEAT, RELATIVE_REPEAT
    }

    /**
     * Null by default, so TimeType is left out of serialized JSON until a value is set.
     */
    public TimeTypeEnum timeType = null;
    public Integer actionId = null;
    /**
     * Typed as Object so the Action payload can be any JSON structure; Jackson fills an untyped
     * field with maps, lists or plain values rather than a specific model class.
     */
    public Object action = null;
    /**
     * Defaults to 0 rather than null, so NON_NULL does not drop it and an unset start time is
     * written as 0.
     */
    public Long startTime = 0L;
    public Long repeatInterval = 0L;
    /**
     * Unlike the other schedule values this one stays null until set, so NumRepeats is omitted
     * when unknown.
     */
    public Integer numRepeats = null;
    

    /* Device for which the Action is acknowledged */
    public Long deviceId = 0L;

    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("Action") @ApiModelProperty(required = false, value = "The actual Action Object")
    public Object getAction() {
      return action;
    }


    /**
     * Type of time used for the Action - absolute or relative, with or without repeat.
     * 
     * @return the type of time to be used - absolute or relative
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("TimeType") @ApiModelProperty(required = false, value = "Actuator type. The Type field is the actuator type value being set.")
    public TimeTypeEnum getTimeType() {
      return timeType;
    }

    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("ActionID") @ApiModelProperty(required = false, value = "Unique Id for each action .")
    public Integer getActionId() {
      return actionId;
    }

    /**
     * Time for which the Action is scheduled.
     * 
     * @return the scheduled time of the Action
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("StartTime") @ApiModelProperty(required = false, value = "Time for which Action is scheduled .")
    public Long getStartTime() {
      return startTime;
    }

    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("RepeatInterval") @ApiModelProperty(required = false, value = "Repeat Interval For the Action .")
    public Long getRepeatInterval() {
      return repeatInterval;
    }

    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("NumRepeats") @ApiModelProperty(required = false, value = "Number of times Action Needs to be repeated .")
    public Integer getNumRepeats() {
      return numRepeats;
    }

    /**
     * Returns a Long where the other Action acknowledgements use Integer for the device ID; it
     * reads 0 until a device ID is set.
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("DeviceID") @ApiModelProperty(required = false, value = "Device Id for which the action needs to be set .")
    public Long getDeviceId() {
      return deviceId;
    }



    public void setAction(Object action) {
      this.action = action;
    }

    public void setTimeType(TimeTypeEnum timeType) {
      this.timeType = timeType;
    }

    public void setActionId(Integer actionId) {
      this.actionId = actionId;
    }

    public void setStartTime(Long startTime) {
      this.startTime = startTime;
    }

    public void setRepeatInterval(Long repeatInterval) {
      this.repeatInterval = repeatInterval;
    }

    public void setNumRepeats(Integer numRepeats) {
      this.numRepeats = numRepeats;
    }
    
    public void setDeviceId(Long deviceId) {
      this.deviceId = deviceId;
    }


  /**
   * Lists DeviceID first and TimeType last, an order that differs from the field declarations; the
   * Action payload prints through its own toString.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionGetActionAck {\n");
    
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("  ActionID: ").append(actionId).append("\n");
    sb.append("  Action: ").append(action).append("\n");
    sb.append("  StartTime: ").append(startTime).append("\n");
    sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");
    sb.append("  NumRepeats: ").append(numRepeats).append("\n");
    sb.append("  TimeType: ").append(timeType).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
