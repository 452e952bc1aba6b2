package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Conflict API for model Extension
 */
@ApiModel(description = "Response Object of Conflict API for model Extension")

public class ExtensionConflictResponse extends CSRModelMessage {

  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  public enum StatusEnum {
    /**
     * "TimeOut" with a capital O is the serialized value; renaming any constant changes what is
     * sent and parsed.
     */
    Pending, Completed, TimeOut
  }

  public StatusEnum status = null;

  /**
   * Status check URL for pending responses.
   **/

  public String statusUrl = null;

  /**
   * The actual Extension Conflict response object
   **/

  public List<ExtensionConflict> conflict = new ArrayList<ExtensionConflict>();

  /**
   * The actual Extension Conflict response object
   **/
  @JsonProperty("conflict")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "The actual Extension Conflict response object")
  public List<ExtensionConflict> getConflict() {
    // One response can carry several conflicts, and each names its device in DeviceID. The list
    // starts empty, so it is sent as [] unless set to null.
    return conflict;
  }

  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @JsonProperty("status")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Status of the request - Pending,Completed or TimeOut")
  public StatusEnum getStatus() {
    return status;
  }

  /**
   * Status check URL for pending responses.
   **/
  @JsonProperty("status_url")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Status check URL for pending responses.")
  public String getStatusUrl() {
    // This is described as meant for Pending responses; a null value leaves "status_url" out of
    // the JSON.
    return statusUrl;
  }

  public void setConflict(List<ExtensionConflict> conflict) {
    this.conflict = conflict;
  }

  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionConflictResponse {\n");
    sb.append("  status: ");
    sb.append(status).append("\n");
    sb.append("  status_url: ");
    sb.append(statusUrl).append("\n");
    // Each conflict prints with its own nested toString output.
    sb.append("  conflict: ").append(conflict).append("\n");
    sb.append("}\n");

    return sb.toString();
  }
}
