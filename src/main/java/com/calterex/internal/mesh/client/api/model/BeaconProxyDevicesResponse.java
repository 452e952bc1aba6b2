/*
 * Wraps the result of the beacon proxy Devices call: the status, a URL for checking Pending
 * requests again, and a list of BeaconProxyDevices entries, each of which may be one packet of a
 * multi-packet listing. The list starts empty, and its getter returns the stored list itself, so
 * callers share it with this object. setDevices can swap in null, after which the getter returns
 * null and Jackson omits the devices key.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Devices API for model Beacon_proxy")
public class BeaconProxyDevicesResponse  extends CSRModelMessage{
public enum StatusEnum  {
     Pending, Completed, TimeOut, 
};
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * Entries keep the order in which they were added or deserialized; nothing here sorts them by
   * packet number.
   */
  public List<BeaconProxyDevices> devices = new ArrayList<BeaconProxyDevices>();

  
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
  @JsonProperty("devices")
  @ApiModelProperty(required=false, value = "The actual Beacon_proxy Devices response object")
  public List<BeaconProxyDevices> getDevices() {
    return devices;
  }
  public void setDevices(List<BeaconProxyDevices> devices) {
    this.devices = devices;
  }


  @Override
  public String toString()  {
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconProxyDevicesResponse {\n", "  status: ");
    sb.append(status);
    sb.append("\n");
    sb.append("  status_url: ");
    MeshStringUtils.appendThreeStrings(sb, statusUrl, "\n", "  devices: ");
    return MeshStringUtils.appendListAndStringsBuilt(sb, devices, "\n", "}\n");
  }
}
