/*
 * Carries the reply to a beacon status query: a request status, a URL for checking a pending
 * request, and a list of BeaconBeaconStatus entries. Jackson maps them to the keys status,
 * status_url and beacon_status and omits nulls. The list starts empty, so a fresh object writes an
 * empty array rather than leaving the key out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of BeaconStatus API for model Beacon
 */
@ApiModel(description = "Response Object of BeaconStatus API for model Beacon")
public class BeaconBeaconStatusResponse extends CSRModelMessage {
    /**
      * Status of the request - Pending,Completed or TimeOut
     */
  public enum StatusEnum {
    Pending,  
    Completed,  
    TimeOut,  
  };
  /**
   * Stays null until it is set, and while it is null the NON_NULL rule on its getter leaves it out
   * of the JSON.
   */
  public StatusEnum status = null;
    /**
      * Status check URL for pending responses.
     */
  public String statusUrl = null;
    /**
      * The actual Beacon BeaconStatus response object
     */
  public List<BeaconBeaconStatus> beaconStatus = new ArrayList<BeaconBeaconStatus>();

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
   * The JSON key here is beacon_status, not state as in the other state responses, so parsing code
   * cannot share one key across these response types.
   */
  @ApiModelProperty(required = false, value = "The actual Beacon BeaconStatus response object")
  @JsonProperty("beacon_status")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public List<BeaconBeaconStatus> getBeaconStatus() {
    return beaconStatus;
  }
  public void setBeaconStatus(List<BeaconBeaconStatus> beaconStatus) {
    this.beaconStatus = beaconStatus;
  }


  /**
   * The beacon_status line nests the multi-line toString of each entry inside the list's brackets.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconBeaconStatusResponse {\n");

    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  beacon_status: ").append(beaconStatus).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
