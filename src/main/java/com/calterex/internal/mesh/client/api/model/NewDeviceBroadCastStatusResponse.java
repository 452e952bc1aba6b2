/*
 * Reports the state of a new-device association flow: a state from AssocFlowStateEnum, a list of
 * ErrorInfo entries, and an Integer timestamp. The getters give the JSON keys assoc_flow_state,
 * error_codes and timestamp, and null values are omitted on output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object new device broadcast
 */
@ApiModel(description = "Response Object new device broadcast")
public class NewDeviceBroadCastStatusResponse extends CSRModelMessage {
	
  public AssocFlowStateEnum assocFlowState = null;
  /**
   * Begins empty rather than null, so error_codes is written as an empty array even when the flow
   * has not failed.
   */
  public List<ErrorInfo> errorCodes = new ArrayList<ErrorInfo>();
  /**
   * Stored as a 32-bit Integer with no conversion or range check in this class.
   */
  public Integer timestamp = null;


public void setAssocFlowState(AssocFlowStateEnum assocFlowState) {
	this.assocFlowState = assocFlowState;
}

/**
 * Keeps the given list reference, not a copy. Passing null removes error_codes from the JSON,
 * since null values are excluded.
 */
public void setErrorCodes(List<ErrorInfo> errorCodes) {
	this.errorCodes = errorCodes;
}

public void setTimestamp(Integer timestamp) {
	this.timestamp = timestamp;
}

/**
 * Constant names are lower case, so JSON values such as in_progress must match them exactly under
 * Jackson's default name-based enum mapping.
 */
public enum AssocFlowStateEnum
  {  
    not_started, 
    initiated, 
    in_progress, 
    complete, 
    failed, 
  };
  /**
   * MASP Association flow state.
   **/
  @ApiModelProperty(value = "MASP Association flow state.")
  @JsonProperty("assoc_flow_state")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public AssocFlowStateEnum getAssocFlowState() {
    return assocFlowState;
  }

  /**
   * If association state is failed, additional information in the form of errors (error codes with corresponding error messages) is provided.
   **/
  @ApiModelProperty(value = "If association state is failed, additional information in the form of errors (error codes with corresponding error messages) is provided.")
  @JsonProperty("error_codes")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public List<ErrorInfo> getErrorCodes() {
    return errorCodes;
  }

  /**
   * UTC timestamp of occurrence of state
   **/
  @ApiModelProperty(value = "UTC timestamp of occurrence of state")
  @JsonProperty("timestamp")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getTimestamp() {
    return timestamp;
  }
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewDeviceBroadCastStatusResponse {\n");
    sb.append("  assoc_flow_state: ").append(assocFlowState).append("\n");
    sb.append("  error_codes: ").append(errorCodes).append("\n");
    sb.append("  timestamp: ").append(timestamp).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
