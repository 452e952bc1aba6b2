/*
 * Holds one device's white level from a light white response. Both values are nullable Integers,
 * written under the JSON keys Level and DeviceID and left out of serialized output while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * This class defines structure of Model LightWhite
 * */
@ApiModel(description = "The actual Light White response object")
public class LightWhite extends CSRModelMessage {
    /**
     * Starts null, so the Level key is absent from the JSON until a level is set.
     */
    public Integer level = null;
    public Integer deviceId = null;

  /**
   * Id of the responding device
   **/
  @ApiModelProperty(value = "Id of the responding device")
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getDeviceId() {
    return deviceId;
  }
  
	/**
	 * White level
	 **/
  @ApiModelProperty(value = "White level")
  @JsonProperty("Level")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getLevel() {
    return level;
  }
  
  
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
  

  @Override
  public String toString()  {
    // Builds a multi-line dump in which an unset field prints as null rather than being skipped,
    // unlike the JSON form.
    StringBuilder sb = new StringBuilder();
    sb.append("class LightWhite {\n");
    sb.append("  Level: ").append(level).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
