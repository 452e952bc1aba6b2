/*
 * Wraps the result of the beacon proxy CommandStatusDevices call, with the same shape as the other
 * response wrappers: a status, a URL for checking Pending requests again, and a list of entries.
 * Each entry is a BeaconProxyCommandStatusDevices, which declares no fields of its own. The list
 * is created empty, and Jackson writes it as command_status_devices even when it is empty, since
 * NON_NULL drops only nulls.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of CommandStatusDevices API for model Beacon_proxy")
public class BeaconProxyCommandStatusDevicesResponse  extends CSRModelMessage{
public enum StatusEnum  {
     Pending, Completed, TimeOut, 
};
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * The getter returns this list directly rather than a copy, so adding to that result adds to
   * this response; setCommandStatusDevices replaces the whole list.
   */
  public List<BeaconProxyCommandStatusDevices> commandStatusDevices = new ArrayList<BeaconProxyCommandStatusDevices>();

  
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
  @JsonProperty("command_status_devices")
  @ApiModelProperty(required=false, value = "The actual Beacon_proxy CommandStatusDevices response object")
  public List<BeaconProxyCommandStatusDevices> getCommandStatusDevices() {
    return commandStatusDevices;
  }
  public void setCommandStatusDevices(List<BeaconProxyCommandStatusDevices> commandStatusDevices) {
    this.commandStatusDevices = commandStatusDevices;
  }


  @Override
  public String toString()  {
    // Labels in the output match the JSON keys, such as status_url and command_status_devices,
    // rather than the field names.
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconProxyCommandStatusDevicesResponse {\n", "  status: ");
    sb.append(status);
    sb.append("\n");
    sb.append("  status_url: ");
    MeshStringUtils.appendThreeStrings(sb, statusUrl, "\n", "  command_status_devices: ");
    return MeshStringUtils.appendListAndStringsBuilt(sb, commandStatusDevices, "\n", "}\n");
  }
}
