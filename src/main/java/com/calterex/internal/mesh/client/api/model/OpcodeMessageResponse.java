/*
 * Collects the OpcodeMessage entries returned for an opcode message transaction, together with a
 * timestamp. They are written as message and time_stamp.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object for Opcode Message transaction api
 */
@ApiModel(description = "Response Object for Opcode Message transaction api")
public class OpcodeMessageResponse extends CSRModelMessage {
	
  /**
   * Starts at 0 rather than null, so NON_NULL does not drop it. time_stamp is written as 0 until
   * set, and disappears only if setTimeStamp receives null.
   */
  public Long timeStamp = 0L;
  /**
   * Empty list by default, so message is written as [] until entries are added or the list is
   * replaced.
   */
  public List<OpcodeMessage> message = new ArrayList<OpcodeMessage>();

  @ApiModelProperty(value = "The actual OpcodeMessage Message response object")
  @JsonProperty("message")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public List<OpcodeMessage> getMessage() {
    return message;
  }

  @ApiModelProperty(value = "Time stamp of the responses.")
  @JsonProperty("time_stamp")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Long getTimeStamp() {
    return timeStamp;
  }
  
  
	public void setMessage(List<OpcodeMessage> message) {
		this.message = message;
	}
	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpcodeMessageResponse {\n");
    // Prints time_stamp before message, the reverse of the getter order in this class.
    sb.append("  time_stamp: ");
    sb.append(timeStamp).append("\n");
    sb.append("  message: ");
    sb.append(message).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
