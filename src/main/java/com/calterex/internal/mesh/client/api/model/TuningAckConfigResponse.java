package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**Response Object of AckConfig API for model Tuning*/
@ApiModel(description = "Response Object of AckConfig API for model Tuning")
public class TuningAckConfigResponse extends CSRModelMessage {
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  public StatusEnum status = null;
  
  /**
   * Status check URL for pending responses.
   **/
  public String statusUrl = null;
  
  /**
   * The actual Tuning AckConfig response object
   **/
  public List<TuningAckConfig> ackConfig = new ArrayList<TuningAckConfig>();

  
  /**
   * The actual Tuning AckConfig response object
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("ack_config")
  @ApiModelProperty(required = false, value = "The actual Tuning AckConfig response object")
  public List<TuningAckConfig> getAckConfig() {
    // Returns the live list, not a copy. It starts empty, so it serializes as an empty array
    // rather than being omitted.
    return ackConfig;
  }
  
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
  public StatusEnum getStatus() {
    return status;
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

  
  /**
   * The actual Tuning AckConfig response object
   **/
  public void setAckConfig(List<TuningAckConfig> ackConfig) {
    // Stores the caller's list by reference. Passing null makes the getter's NON_NULL rule leave
    // ack_config out of the JSON.
    this.ackConfig = ackConfig;
  }
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  public void setStatus(StatusEnum status) {
    this.status = status;
  }
  
  /**
   * Status check URL for pending responses.
   **/
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  
  
  /**
   * Labels use the JSON names rather than the field names, and unset fields print as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningAckConfigResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  ack_config: ").append(ackConfig).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Jackson reads and writes these constants by name, so their exact spelling and case, such as
   * TimeOut, are part of the JSON format.
   */
  public enum StatusEnum {
     Pending, Completed, TimeOut,  
  };
}
