/*
 * Pairs a device id with the payload string that device returned for an opcode message. Both are
 * written under DeviceID and payload and omitted when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * This class defines structure of Model OpcodeMessage returned in response for Opcode Message
 * */
@ApiModel(description = "The actual OpcodeMessage response object")
public class OpcodeMessage extends CSRModelMessage {
	
  public Integer deviceId = null;
  /**
   * Kept as the encoded string received. The annotation describes it as Base64, and this class
   * neither decodes nor validates it.
   */
  public String payload = null;

  @ApiModelProperty(value = "Id of the device")
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getDeviceId() {
    return deviceId;
  }

  @ApiModelProperty(value = "List of Base 64 encoded Payload for Opcode")
  @JsonProperty("payload")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public String getPayload() {
    return payload;
  }
  
  
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
  

  @Override
  public String toString()  {
    // Prints the payload string exactly as stored, without decoding it.
    StringBuilder sb = new StringBuilder();
    sb.append("class OpcodeMessage {\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("  payload: ").append(payload).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
