/*
 * Describes one sighting of an asset in a Tracker Found reply: which asset, its RSSI and zone, how
 * many seconds since it was last seen, a side-effects value, and the device that reported it. All
 * six are optional Integers that Jackson writes under capitalized keys and drops when null.
 * TrackerFoundResponse holds a list of them. The RSSI pair uses the lower-case accessor names
 * getrssi and setrssi, which Jackson still binds to the key RSSI.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * TrackerFound
 */
@ApiModel(description = "The actual Tracker Found response object")
public class TrackerFound extends CSRModelMessage {
  public Integer assetDeviceId = null;
  /**
   * Its JSON key RSSI comes only from the annotation on getrssi; without that annotation, the
   * field name alone would give the key rssi.
   */
  public Integer rssi = null;
  /**
   * Held as a raw number. Nothing here limits it to the three values listed on getZone, so any
   * Integer or null passes through.
   */
  public Integer zone = null;
  public Integer ageSeconds = null;
  public Integer sideEffects = null;
  public Integer deviceId = null;

  /**
   * How long since last seen
   **/
  @ApiModelProperty(required = false, value = "How long since last seen")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("AgeSeconds")
  public Integer getAgeSeconds() {
    return ageSeconds;
  }
  /**
   * Device ID of this asset
   **/
  @ApiModelProperty(required = false, value = "Device ID of this asset")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("AssetDeviceID")
  public Integer getAssetDeviceId() {
    return assetDeviceId;
  }
  /**
   * Id of the responding device
   **/
  @ApiModelProperty(required = false, value = "Id of the responding device")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }
  /**
   * Side effects for this asset
   **/
  @ApiModelProperty(required = false, value = "Side effects for this asset")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("SideEffects")
  public Integer getSideEffects() {
    return sideEffects;
  }
  /**
   * Zone: 0=Immediate 1=Near 2=Distant
   **/
  @ApiModelProperty(required = false, value = "Zone: 0=Immediate 1=Near 2=Distant")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Zone")
  public Integer getZone() {
    return zone;
  }


  /**
   * RSSI of ASSET_ANNOUNCE
   **/
  @ApiModelProperty(required = false, value = "RSSI of ASSET_ANNOUNCE")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty(value="RSSI")
  public Integer getrssi() {
	  return rssi;
  }
  public void setAgeSeconds(Integer ageSeconds) {
    this.ageSeconds = ageSeconds;
  }

  public void setAssetDeviceId(Integer assetDeviceId) {
    this.assetDeviceId = assetDeviceId;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public void setSideEffects(Integer sideEffects) {
    this.sideEffects = sideEffects;
  }

  public void setZone(Integer zone) {
    this.zone = zone;
  }
    
  /**
   * Needs no annotation of its own. When reading JSON, Jackson links it to getrssi through the
   * shared implicit name rssi.
   */
  public void setrssi(Integer rssi) {
	this.rssi = rssi;
  }


  @Override
  public String toString()  {
    // Fields print in declaration order, not getter order, and nulls appear as null. For example,
    // asset 5 heard at -70 in zone 1 prints AssetDeviceID: 5, RSSI: -70 and Zone: 1, then null for
    // the remaining three lines.
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerFound {\n");
    
    sb.append("  AssetDeviceID: ").append(assetDeviceId).append("\n");
    sb.append("  RSSI: ").append(rssi).append("\n");
    sb.append("  Zone: ").append(zone).append("\n");
    sb.append("  AgeSeconds: ").append(ageSeconds).append("\n");
    sb.append("  SideEffects: ").append(sideEffects).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
