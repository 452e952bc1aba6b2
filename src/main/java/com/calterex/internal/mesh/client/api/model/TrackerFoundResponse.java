/*
 * Wraps the result of a Tracker Found request. It holds a status from StatusEnum, a status URL
 * meant for pending replies, and a list of TrackerFound sightings. Jackson serializes them under
 * status, status_url and found and omits nulls, and TrackerFoundResponseCallback is handed an
 * instance of this class.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackerFoundResponse
 */
@ApiModel(description = "Response Object of Found API for model Tracker")
public class TrackerFoundResponse extends CSRModelMessage {
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * Initialised to an empty list, so a reply with no sightings still serializes as found: []
   * rather than dropping the key. Only setFound(null) makes it disappear from the JSON.
   */
  public List<TrackerFound> found = new ArrayList<>();


  /**
   * This enum is a separate type from TimeStateResponse.StatusEnum even though it has the same
   * three constants, so values cannot be assigned across the two classes.
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut
  }
  /**
   * The actual Tracker Found response object
   **/
  @ApiModelProperty(required = false, value = "The actual Tracker Found response object")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("found")
  public List<TrackerFound> getFound() {
    return found;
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

  public void setFound(List<TrackerFound> found) {
    this.found = found;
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
    sb.append("class TrackerFoundResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // Prints each TrackerFound's multi-line text, comma-separated inside square brackets, through
    // the list's toString.
    sb.append("  found: ").append(found).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
