/*
 * Records one device's result in an object transfer. It pairs a nullable device id with a
 * StatusEnum value, written under DeviceID and Status and left out when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * This class defines structure of Model ObjectTransfer
 * */
@ApiModel(description = "The actual ObjectTransfer response object")
public class ObjectTransfer extends CSRModelMessage {
	
  public Integer deviceId = null;
  public StatusEnum status = null;

  /**
   * Per-device outcome. These lower-case names are the values Jackson writes and expects for
   * Status by default.
   */
  public enum StatusEnum
  {  
    success, 
    in_progress, 
    failure, 
  };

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
	 * The current status of device for which object transfer was sent.
	 **/
  @ApiModelProperty(value = "The current status of device for which object transfer was sent.")
  @JsonProperty("Status")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public StatusEnum getStatus() {
    return status;
  }
  
  
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
	public void setStatus(StatusEnum status) {
		this.status = status;
	}
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ObjectTransfer {\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    // Splits the label and value across two appends, giving the same text as the chained form used
    // for DeviceID. A null status prints as null.
    sb.append("  Status: ");
    sb.append(status).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
