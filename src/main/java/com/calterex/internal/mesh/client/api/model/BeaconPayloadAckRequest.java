/*
 * Request body for the beacon PayloadAck call, carrying the payload type, ack/nack bitmask and
 * payload ID that the client sends. It differs from BeaconPayloadAck by having no device ID and by
 * marking all three properties as required in the API docs. Those required flags are documentation
 * only: nothing here checks them, and a null property is left out of the JSON like any other.
 * toString prints the three fields in declaration order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

@ApiModel(description = "Request Object for PayloadAck API for the Beacon model")
public class BeaconPayloadAckRequest  extends CSRModelMessage{
/**
 * This enum is separate from BeaconPayloadAck.PayloadTypeEnum although it has the same constants,
 * so values must be converted by name or ordinal when copying between the two classes.
 */
public enum PayloadTypeEnum  {
     CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast, 
};
  public PayloadTypeEnum payloadType = null;
  public Integer ackOrNack = null;
  public Integer payloadId = null;

  
  /**
   * 0x00&#x3D;CSR, 0x01&#x3D;iBeacon, 0x02&#x3D;Eddystone URL, 0x03&#x3D;Eddystone UID, 0x04&#x3D;LTE direct, 0x05&#x3D;Lumicast.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("PayloadType")
  @ApiModelProperty(required=true, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
  public PayloadTypeEnum getPayloadType() {
    return payloadType;
  }
  public void setPayloadType(PayloadTypeEnum payloadType) {
    this.payloadType = payloadType;
  }

  
  /**
   * 0 means success, set bits indicate missing packet numbers 1..16.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("AckOrNack")
  @ApiModelProperty(required=true, value = "0 means success, set bits indicate missing packet numbers 1..16.")
  public Integer getAckOrNack() {
    return ackOrNack;
  }
  public void setAckOrNack(Integer ackOrNack) {
    this.ackOrNack = ackOrNack;
  }

  
  /**
   * Payload ID which was received, or 0xFFFF if no final packet was received.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("PayloadID")
  @ApiModelProperty(required=true, value = "Payload ID which was received, or 0xFFFF if no final packet was received.")
  public Integer getPayloadId() {
    return payloadId;
  }
  public void setPayloadId(Integer payloadId) {
    this.payloadId = payloadId;
  }


  @Override
  public String toString()  {
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconPayloadAckRequest {\n", "  PayloadType: ");
    sb.append(payloadType);
    sb.append("\n");
    sb.append("  AckOrNack: ");
    MeshStringUtils.appendBoxedTwo(sb, ackOrNack, "\n", "  PayloadID: ");
    // PayloadID is the last field, so this final call appends its value and then closes the text
    // with the brace.
    return MeshStringUtils.appendBoxedAndTwo(sb, payloadId, "\n", "}\n");
  }
}
