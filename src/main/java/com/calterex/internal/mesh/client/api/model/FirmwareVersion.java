/*
 * Reports one device's firmware version: major and minor numbers, a reserved list and the
 * responding device id. These map to the JSON keys "MajorVersion", "MinorVersion", "reserved" and
 * "DeviceID", and each key is left out while its value is null. The Integer fields start null and
 * the list starts empty, so a fresh object serializes only "reserved": []. toString lists the
 * fields with the device id last.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Firmware Version response object
 */
@ApiModel(description = "The actual Firmware Version response object")

public class FirmwareVersion extends CSRModelMessage {

  /**
   * Firmware Major Version
   **/

  public Integer majorVersion = null;

  /**
   * Firmware Minor Version
   **/

  public Integer minorVersion = null;

  /**
   * Not used
   **/

  public List<Integer> reserved = new ArrayList<Integer>();

  /**
   * Id of the responding device
   **/

  public Integer deviceId = null;

  /**
   * Id of the responding device
   **/
  @JsonProperty("DeviceID")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Id of the responding device")
  public Integer getDeviceId() {
    return deviceId;
  }

  /**
   * Firmware Major Version
   **/
  @JsonProperty("MajorVersion")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Firmware Major Version")
  public Integer getMajorVersion() {
    return majorVersion;
  }

  /**
   * Firmware Minor Version
   **/
  @JsonProperty("MinorVersion")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Firmware Minor Version")
  public Integer getMinorVersion() {
    return minorVersion;
  }

  /**
   * Not used
   **/
  @JsonProperty("reserved")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Not used")
  public List<Integer> getReserved() {
    // Returns the live list, so a caller that adds to it changes this object's serialized
    // "reserved" array.
    return reserved;
  }

  /**
   * A boxed Integer lets null, unlike 0, make the DeviceID key drop out of JSON output.
   */
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public void setMajorVersion(Integer majorVersion) {
    this.majorVersion = majorVersion;
  }

  public void setMinorVersion(Integer minorVersion) {
    this.minorVersion = minorVersion;
  }

  /**
   * Stored as given; null here also removes "reserved" from JSON, which otherwise appears even
   * when empty.
   */
  public void setReserved(List<Integer> reserved) {
    this.reserved = reserved;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FirmwareVersion {\n");
    // With majorVersion 2 and minorVersion unset, this prints "MajorVersion: 2" and the next line
    // prints "MinorVersion: null".
    sb.append("  MajorVersion: ").append(majorVersion).append("\n");
    sb.append("  MinorVersion: ").append(minorVersion).append("\n");
    // Prints "[]" for the initial empty list and "null" if the list was set to null.
    sb.append("  reserved: ").append(reserved).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
