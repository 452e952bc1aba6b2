/*
 * Holds one device's reply to an Action status query: a bit mask of the stored Action IDs, the ID
 * of the responding device and how many Actions it supports. Each value is a nullable Integer
 * exposed through getters that Jackson maps to the capitalized JSON keys and leaves out of the
 * output while null.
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

@ApiModel(description = "The actual Action ActionStatus response object")
public class ActionActionStatus extends CSRModelMessage {

    /**
     * Bit mask where the lowest bit stands for Action ID 1, as the getter's annotation describes;
     * a value of 5 (binary 101) means Actions 1 and 3 are stored.
     */
    public Integer actionIds = null;
    public Integer deviceId = null;
    public Integer maxActionsSupported = null;


    /**
     * Bit mask of the stored Actions.
     * 
     * @return the bit mask of stored Actions
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("ActionIDS") @ApiModelProperty(required = false, value = "Bit mask indicating which Actions are stored. The bit position (for clarity 00000000 00000000 00000000 00000001 = actionID #1 only) determines the Action ID (from 1 to 31)")
    public Integer getActionIDs() {
      return actionIds;
    }
    
    /**
     * Stays null until set, and is then left out of serialized JSON because of NON_NULL.
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("DeviceID") @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
      return deviceId;
    }

    /**
     * Max number of Actions supported by the Node device.
     * 
     * @return the Max number of Actions supported
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("MaxActionsSupported") @ApiModelProperty(required = false, value = "Max number of  actions supported by a Node device")
    public Integer getMaxActionsSupported() {
      return maxActionsSupported;
    }

    public void setActionIDs(Integer actionIds) {
      this.actionIds = actionIds;
    }
    
    public void setDeviceId(Integer deviceId) {
      this.deviceId = deviceId;
    }

    public void setMaxActionsSupported(Integer maxActionsSupported) {
      this.maxActionsSupported = maxActionsSupported;
    }


  /**
   * Labels use the JSON key names rather than the field names, and unset fields print as "null".
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionActionStatus {\n");
    
    sb.append("  ActionIDS: ").append(actionIds).append("\n");
    sb.append("  MaxActionsSupported: ").append(maxActionsSupported).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
