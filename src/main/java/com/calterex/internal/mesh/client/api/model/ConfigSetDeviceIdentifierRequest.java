/*
 * Carries a SetDeviceIdentifier request: the hash that picks out a target device and the new
 * device ID to give it. Jackson writes the two values as DeviceHash and DeviceID through the
 * annotated getters. Callers fill them with the two setters, and no step here checks the values.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for SetDeviceIdentifier API for the Config model
 **/
@ApiModel(description = "Request Object for SetDeviceIdentifier API for the Config model")
public class ConfigSetDeviceIdentifierRequest extends CSRModelMessage {

  /**
   * Defaults to an empty list, so DeviceHash is written as an empty array until it is set; a null
   * list is left out of the output.
   */
  public List<Integer> deviceHash = new ArrayList<Integer>();
  public Integer deviceId = null;

  /**
   * The DeviceHash for the device that will have a new DeviceID.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceHash")
  @ApiModelProperty(required = true, value = "The DeviceHash for the device that will have a new DeviceID.")
  public List<Integer> getDeviceHash() {
    return deviceHash;
  }
  /**
   * The new DeviceID for the device identified by DeviceHash.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = true, value = "The new DeviceID for the device identified by DeviceHash.")
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceHash(List<Integer> deviceHash) {
    this.deviceHash = deviceHash;
  }
  /**
   * Swagger marks this as required, but the setter accepts null, and a null ID just drops DeviceID
   * from the serialized JSON.
   */
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }
  
  @Override
  public String toString() {
    StringBuilder strBuilder = new StringBuilder();

    strBuilder.append("class ConfigSetDeviceIdentifierRequest {\n")
        .append("  DeviceHash: ")
        .append(deviceHash).append("\n")
        .append("  DeviceID: ")
        .append(deviceId).append("\n")
        .append("}\n");

    return strBuilder.toString();
  }
}
