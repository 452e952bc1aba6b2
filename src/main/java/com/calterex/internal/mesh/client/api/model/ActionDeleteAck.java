/*
 * Holds one device's acknowledgement of an Action delete request: a bit mask of the deleted Action
 * IDs and the ID of the responding device. Both values start as null and are omitted from
 * serialized JSON until set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Action DeleteAck Object
 */

@ApiModel(description = "The actual Action DeleteAck response object")
public class ActionDeleteAck extends CSRModelMessage {

    /**
     * Lowest bit is Action ID 1, so a value of 6 (binary 110) reports that Actions 2 and 3 were
     * deleted.
     */
    public Integer actionIds = null;
    public Integer deviceId = null;

    /**
     * Bit mask of the deleted Actions.
     * 
     * @return the bit mask of deleted Actions
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("ActionIDS") @ApiModelProperty(required = false, value = "bit mask indicating which Action which have been deleted. The bit position (LSB = actionID #1) determines the Action ID (from 1 to 31).")  
    public Integer getActionIDs() {
      return actionIds;
    }
    
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("DeviceID") @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
      return deviceId;
    }

    public void setActionIDs(Integer actionIds) {
      this.actionIds = actionIds;
    }

    public void setDeviceId(Integer deviceId) {
      this.deviceId = deviceId;
    }


  /**
   * Prints both values under their JSON key names, with "null" for any value not yet received.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionDeleteAck {\n");
    
    sb.append("  ActionIDS: ").append(actionIds).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
