/*
 * Wraps the result of a Time state request. It holds a status from StatusEnum, an optional URL to
 * poll while the request is pending, and a list of TimeState entries, one per responding device.
 * Jackson serializes these under status, status_url and state and omits nulls, and an instance is
 * what TimeStateResponseCallback receives.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * TimeStateResponse
 */
@ApiModel(description = "Response Object of State API for model Time")
public class TimeStateResponse extends CSRModelMessage {
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * Starts as an empty list rather than null, so getState returns null only after setState(null).
   * An empty list is still written as [] because NON_NULL excludes only nulls, not empty
   * collections.
   */
  public List<TimeState> state = new ArrayList<>();


  /**
   * Jackson matches these constants by exact name. The JSON strings must therefore read Pending,
   * Completed or TimeOut with that casing.
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut
  }
  /**
   * The actual Time State response object
   **/
  @ApiModelProperty(required = false, value = "The actual Time State response object")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  public List<TimeState> getState() {
    return state;
  }
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  public StatusEnum getStatus() {
    return status;
  }
  /**
   * Status check URL for pending responses.
   **/
  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  public String getStatusUrl() {
    return statusUrl;
  }

  public void setState(List<TimeState> state) {
    this.state = state;
  }

  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TimeStateResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // The list's own toString puts each TimeState's multi-line text inside square brackets,
    // separated by commas.
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
