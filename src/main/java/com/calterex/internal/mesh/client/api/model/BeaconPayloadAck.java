/*
 * Holds one device's acknowledgement of a beacon payload: the payload type, an ack/nack bitmask,
 * the received payload ID and the responding device's ID. Jackson reads and writes it through the
 * annotated getters, which map each property to a capitalized JSON key and leave null properties
 * out of the output. Every field starts null, so a fresh instance serializes with none of them.
 * BeaconPayloadAckResponse carries a list of these, and toString renders the four fields in a
 * fixed order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

@ApiModel(description = "The actual Beacon PayloadAck response object")
public class BeaconPayloadAck extends CSRModelMessage{
/**
 * Declaration order matches the numeric codes in the getter's doc (CSR is ordinal 0, Lumicast
 * ordinal 5), so inserting or reordering constants breaks that match; Jackson writes the constant
 * name, such as Eddystone_URL, by default.
 */
public enum PayloadTypeEnum  {
     CSR, iBeacon, Eddystone_URL, Eddystone_UID, LTE_direct, Lumicast, 
};
  public PayloadTypeEnum payloadType = null;
  /**
   * Bitmask where 0 means success and each set bit marks a missing packet; for example, 0x0005 has
   * two bits set and so names two missing packets.
   */
  public Integer ackOrNack = null;
  public Integer payloadId = null;
  public Integer deviceId = null;

  
  /**
   * 0x00&#x3D;CSR, 0x01&#x3D;iBeacon, 0x02&#x3D;Eddystone URL, 0x03&#x3D;Eddystone UID, 0x04&#x3D;LTE direct, 0x05&#x3D;Lumicast.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("PayloadType")
  @ApiModelProperty(required=false, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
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
  @ApiModelProperty(required=false, value = "0 means success, set bits indicate missing packet numbers 1..16.")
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
  @ApiModelProperty(required=false, value = "Payload ID which was received, or 0xFFFF if no final packet was received.")
  public Integer getPayloadId() {
    return payloadId;
  }
  public void setPayloadId(Integer payloadId) {
    this.payloadId = payloadId;
  }

  
  /**
   * Id of the responding device
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required=false, value = "Id of the responding device")
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }


  @Override
  public String toString()  {
    // Each helper call's last argument is the label of the next field, so the calls must stay in
    // this order to keep labels and values paired.
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconPayloadAck {\n", "  PayloadType: ");
    sb.append(payloadType);
    sb.append("\n");
    sb.append("  AckOrNack: ");
    MeshStringUtils.appendBoxedTwo(sb, ackOrNack, "\n", "  PayloadID: ");
    MeshStringUtils.appendBoxedTwo(sb, payloadId, "\n", "  DeviceID: ");
    return MeshStringUtils.appendBoxedAndTwo(sb, deviceId, "\n", "}\n");
  }
}
