package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**Response Object of Interval API for model Watchdog*/
@ApiModel(description = "Response Object of Interval API for model Watchdog")
public class WatchdogIntervalResponse extends CSRModelMessage {
  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  public StatusEnum status = null;
  
  /**
   * Status check URL for pending responses.
   **/
  public String statusUrl = null;
  
  /**
   * The actual Watchdog Interval response object
   **/
  public List<WatchdogInterval> interval = new ArrayList<WatchdogInterval>();

  
  /**
   * The actual Watchdog Interval response object
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("interval")
  @ApiModelProperty(required = false, value = "The actual Watchdog Interval response object")
  public List<WatchdogInterval> getInterval() {
    // Returns the live list, which starts empty. An empty list still serializes as an empty
    // interval array, since NON_NULL drops only null.
    return interval;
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
    // Serialized as status_url. It starts null and stays out of the JSON until set.
    return statusUrl;
  }

  
  /**
   * The actual Watchdog Interval response object
   **/
  public void setInterval(List<WatchdogInterval> interval) {
    // Keeps the caller's list by reference, so later changes the caller makes show up here.
    this.interval = interval;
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

  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class WatchdogIntervalResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  interval: ").append(interval).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Read and written by constant name, so Pending, Completed and TimeOut must keep this spelling
   * and case.
   */
  public enum StatusEnum {
     Pending, Completed, TimeOut,  
  };
}
