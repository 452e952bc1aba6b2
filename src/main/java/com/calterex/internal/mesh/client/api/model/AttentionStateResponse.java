/*
 * Carries the reply to an attention state query: a request status, a URL for checking a request
 * that is still pending, and a list of AttentionState entries that each name their own device.
 * Jackson maps the getters to the lowercase keys status, status_url and state, and leaves out any
 * that are null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of State API for model Attention
 */
@ApiModel(description = "Response Object of State API for model Attention")
public class AttentionStateResponse extends CSRModelMessage {
    /**
      * Status of the request - Pending,Completed or TimeOut
     */
  public enum StatusEnum {
    Pending,  
    Completed,  
    TimeOut,  
  };
  /**
   * The status starts as null, and the NON_NULL rule on its getter keeps the key out of the JSON
   * until a value is set.
   */
  public StatusEnum status = null;
    /**
      * Status check URL for pending responses.
     */
  public String statusUrl = null;
    /**
      * The actual Attention State response object
     */
  public List<AttentionState> state = new ArrayList<AttentionState>();

  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  @JsonProperty("status")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public StatusEnum getStatus() {
    return status;
  }
  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  @JsonProperty("status_url")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  /**
   * The list starts empty rather than null, so a fresh response writes state as an empty array;
   * the key only disappears after setState(null).
   */
  @ApiModelProperty(required = false, value = "The actual Attention State response object")
  @JsonProperty("state")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public List<AttentionState> getState() {
    return state;
  }
  public void setState(List<AttentionState> state) {
    this.state = state;
  }


  /**
   * The state line uses the list's own toString, which calls AttentionState.toString on each
   * entry, so each entry's multi-line block appears inside the brackets.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AttentionStateResponse {\n");

    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
