/*
 * Request body for the Tracker Find call. It carries the device id of the asset to look for under
 * the JSON key AssetDeviceID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * TrackerFindRequest
 */
@ApiModel(description = "Request Object for Find API for the Tracker model")
public class TrackerFindRequest extends CSRModelMessage {
  /**
   * Swagger marks it required, but nothing in this class checks it. If it is left null, the
   * AssetDeviceID key is omitted from the JSON.
   */
  public Integer assetDeviceId = null;

  /**
   * Device ID for this asset
   **/
  @ApiModelProperty(required = true, value = "Device ID for this asset")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("AssetDeviceID")
  public Integer getAssetDeviceId() {
    return assetDeviceId;
  }

  public void setAssetDeviceId(Integer assetDeviceId) {
    this.assetDeviceId = assetDeviceId;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerFindRequest {\n");
    
    // Prints null when no asset id has been set, so a request that was never filled in is easy to
    // spot in logs.
    sb.append("  AssetDeviceID: ").append(assetDeviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
