/*
 * Wraps the result of a PayloadAck call: the request status, a URL for checking again while the
 * status is Pending, and the list of per-device BeaconPayloadAck entries. The list starts empty
 * rather than null, so getPayloadAck returns a usable list until a caller sets null. Jackson's
 * NON_NULL rule drops only nulls, so an empty list is still written as payload_ack. The getter
 * hands back the stored list itself, so changes made through it change this object.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of PayloadAck API for model Beacon")
public class BeaconPayloadAckResponse  extends CSRModelMessage{
/**
 * A Pending status is meant to come with status_url set, so the caller can check on the request
 * again.
 */
public enum StatusEnum  {
     Pending, Completed, TimeOut, 
};
  public StatusEnum status = null;
  public String statusUrl = null;
  public List<BeaconPayloadAck> payloadAck = new ArrayList<BeaconPayloadAck>();

  
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  @ApiModelProperty(required=false, value = "Status of the request - Pending,Completed or TimeOut")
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
  @ApiModelProperty(required=false, value = "Status check URL for pending responses.")
  public String getStatusUrl() {
    return statusUrl;
  }
  public void setStatusUrl(String statusUrl) {
    this.statusUrl = statusUrl;
  }

  
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("payload_ack")
  @ApiModelProperty(required=false, value = "The actual Beacon PayloadAck response object")
  public List<BeaconPayloadAck> getPayloadAck() {
    return payloadAck;
  }
  public void setPayloadAck(List<BeaconPayloadAck> payloadAck) {
    this.payloadAck = payloadAck;
  }


  @Override
  public String toString()  {
    // Labels in the output follow the snake-case JSON keys, such as status_url, not the field
    // names.
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconPayloadAckResponse {\n", "  status: ");
    sb.append(status);
    sb.append("\n");
    sb.append("  status_url: ");
    MeshStringUtils.appendThreeStrings(sb, statusUrl, "\n", "  payload_ack: ");
    return MeshStringUtils.appendListAndStringsBuilt(sb, payloadAck, "\n", "}\n");
  }
}
