/*
 * Wraps a single status URL, serialized as "status_url" and left out of JSON while null. toString
 * prints it under the JSON name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Structure to hold Hateos link.
 */
@ApiModel(description = "Structure to hold Hateos link.")

public class DataResponseLink extends CSRModelMessage {


  /**
   * Status check URL.
   **/


  public String statusUrl = null;

  /**
   * Status check URL.
   **/
  @JsonProperty("status_url")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Status check URL.")
  public String getStatusUrl() {
    return statusUrl;
  }

  /**
   * Stored as given; passing null removes the key from serialized output again.
   */
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DataResponseLink {\n");
    // A URL such as "/status/7" prints as "  status_url: /status/7", and an unset one prints as
    // "null".
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
