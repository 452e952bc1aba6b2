/*
 * Carries the result of a sensor value request: a status of Pending, Completed or TimeOut, a URL
 * for checking on a pending request, and a list of SensorValue readings. Jackson writes these
 * under the lowercase keys status, status_url and value, and leaves out any that are null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Value API for model Sensor
*/
@ApiModel(description = "Response Object of Value API for model Sensor")
public class SensorValueResponse  extends CSRModelMessage {

  /**
   * Jackson matches the constant names exactly, capitalised as declared.
   */
  public enum StatusEnum {
    Pending, Completed, TimeOut     };
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * Empty by default, so a response with no readings serialises value as [] rather than leaving it
   * out.
   */
  public List<SensorValue> value = new ArrayList<SensorValue>();


  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  public StatusEnum getStatus() {
    return status;
  }
  public void setStatus(StatusEnum status) {
    this.status = status;
  }

  /**
   * Status check URL for pending responses.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }


  /**
   * The actual Sensor Value response object
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("value")
  @ApiModelProperty(required = false, value = "The actual Sensor Value response object")
  public List<SensorValue> getValue() {
    return value;
  }
  public void setValue(List<SensorValue> value) {
    this.value = value;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorValueResponse {\n");

    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // Each element's own toString spans several lines, so this entry runs over several lines
    // inside the list's brackets, starting "[class SensorValue {" for the first reading.
    sb.append("  value: ").append(value).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
