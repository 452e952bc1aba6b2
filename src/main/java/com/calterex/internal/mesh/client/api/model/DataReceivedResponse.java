package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object for Data send transaction api
 */
@ApiModel(description = "Response Object for Data send transaction api")

public class DataReceivedResponse extends CSRModelMessage {


  /**
   * Status of the request - Pending or Completed
   **/
  public enum StatusEnum {
    /**
     * Constants serialize by name, so the JSON carries "Pending" and "Completed" with this exact
     * capitalisation.
     */
    Pending, Completed
  }

  public StatusEnum status = null;

  /**
   * Status check URL for pending responses.
   **/

  public String statusUrl = null;

  /**
   * Status of the request - Pending or Completed
   **/
  @JsonProperty("status")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Status of the request - Pending or Completed")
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
    // This is described as meant for Pending responses; a null value keeps "status_url" out of the
    // JSON.
    return statusUrl;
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
    sb.append("class DataReceivedResponse {\n");
    // Null fields print as "null" here, unlike the JSON, which drops them.
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ");
    sb.append(statusUrl).append("\n");
    sb.append("}\n");

    return sb.toString();
  }
}
