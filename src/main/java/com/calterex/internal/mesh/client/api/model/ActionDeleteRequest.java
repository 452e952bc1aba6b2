package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for Delete API for the Action model
 */

@ApiModel(description = "Request Object for Delete API for the Action model")
public class ActionDeleteRequest extends CSRModelMessage {

    /**
     * Bit n-1 selects Action ID n for deletion, IDs 1 to 31; 1 deletes only Action 1, 3 deletes
     * Actions 1 and 2.
     */
    public Integer actionIds = null;

    /**
     * The IDs of the Actions to be deleted.
     * Bit based
     * 
     * @return the bit mask of Actions to be deleted
     */
    @JsonInclude(value = Include.NON_NULL)  @JsonProperty("ActionIDS") @ApiModelProperty(required = true, value = "Bit mask indicating which Action to be deleted. The bit position (for clarity 00000000 00000000 00000000 00000001 = actionID #1 only) determines the Action ID (from 1 to 31)")
    public Integer getActionIDs() {
      // Marked required in the API model, but a null value is simply left out of the JSON rather
      // than rejected.
      return actionIds;
    }


    public void setActionIDs(Integer actionIds) {
      this.actionIds = actionIds;
    }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionDeleteRequest {\n");
    
    sb.append("  ActionIDS: ").append(actionIds).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
