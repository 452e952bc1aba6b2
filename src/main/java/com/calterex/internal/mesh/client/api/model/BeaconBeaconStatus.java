/*
 * Holds one device's beacon status for a single beacon type: the transmit interval, the mesh
 * wake-up period and on-time, transmit power, battery level, the id of the last payload received,
 * and the id of the responding device. Each value is a nullable field with a getter and setter.
 * The getters map the values to capitalised JSON keys and drop nulls, and toString prints them in
 * declaration order rather than in getter order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Beacon BeaconStatus response object
 */
@ApiModel(description = "The actual Beacon BeaconStatus response object")
public class BeaconBeaconStatus extends CSRModelMessage {
    /**
      * 0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.
     */
  public enum BeaconTypeEnum {
    /**
     * The hex codes in the description line up with the declaration order, so the first constant
     * is 0x00 and the last is 0x05. Reordering the constants would break that match, although
     * Jackson itself writes the names.
     */
    CSR,  
    iBeacon,  
    Eddystone_URL,  
    Eddystone_UID,  
    LTE_direct,  
    Lumicast,  
  };
  public BeaconTypeEnum beaconType = null;
    /**
      * Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.
     */
  public Integer beaconInterval = null;
    /**
      * How many minutes between mesh wakeups (1..N).
     */
  public Integer meshInterval = null;
    /**
      * How long node stays as a mesh node (10s of seconds).
     */
  public Integer meshTime = null;
    /**
      * -127..+127 dbM.
     */
  public Integer txPower = null;
    /**
      * 0..100 (percent).
     */
  public Integer batteryLevel = null;
    /**
      * ID of latest received payload for this beacon type, as returned by beacon payload ack.
     */
  public Integer payloadId = null;
    /**
      * Id of the responding device
     */
  public Integer deviceId = null;

  /**
   * The stated 0..100 percent range is only documentation, and the setter stores any Integer it is
   * given.
   */
  @ApiModelProperty(required = false, value = "0..100 (percent).")
  @JsonProperty("BatteryLevel")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getBatteryLevel() {
    return batteryLevel;
  }
  public void setBatteryLevel(Integer batteryLevel) {
    this.batteryLevel = batteryLevel;
  }

  /**
   * The unit is hundredths of a second, so 50 means half a second and the top of the range, 100,
   * means one second. A value of 0 is described as stopping this beacon type.
   */
  @ApiModelProperty(required = false, value = "Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.")
  @JsonProperty("BeaconInterval")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getBeaconInterval() {
    return beaconInterval;
  }
  public void setBeaconInterval(Integer beaconInterval) {
    this.beaconInterval = beaconInterval;
  }

  @ApiModelProperty(required = false, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
  @JsonProperty("BeaconType")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public BeaconTypeEnum getBeaconType() {
    return beaconType;
  }
  public void setBeaconType(BeaconTypeEnum beaconType) {
    this.beaconType = beaconType;
  }

  @ApiModelProperty(required = false, value = "Id of the responding device")
  @JsonProperty("DeviceID")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  /**
   * The unit is minutes, so 5 means the node wakes into the mesh every five minutes.
   */
  @ApiModelProperty(required = false, value = "How many minutes between mesh wakeups (1..N).")
  @JsonProperty("MeshInterval")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getMeshInterval() {
    return meshInterval;
  }
  public void setMeshInterval(Integer meshInterval) {
    this.meshInterval = meshInterval;
  }

  /**
   * The unit is tens of seconds, so 6 keeps the node in the mesh for 60 seconds.
   */
  @ApiModelProperty(required = false, value = "How long node stays as a mesh node (10s of seconds).")
  @JsonProperty("MeshTime")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getMeshTime() {
    return meshTime;
  }
  public void setMeshTime(Integer meshTime) {
    this.meshTime = meshTime;
  }

  /**
   * This is the id carried back by the payload acknowledgement. Comparing it with the id of the
   * last payload sent shows whether the device holds the newest one.
   */
  @ApiModelProperty(required = false, value = "ID of latest received payload for this beacon type, as returned by beacon payload ack.")
  @JsonProperty("PayloadID")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getPayloadId() {
    return payloadId;
  }
  public void setPayloadId(Integer payloadId) {
    this.payloadId = payloadId;
  }

  /**
   * The range of -127 to +127 dBm is not enforced here, and any Integer is stored as given.
   */
  @ApiModelProperty(required = false, value = "-127..+127 dbM.")
  @JsonProperty("TXPower")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getTXPower() {
    return txPower;
  }
  public void setTXPower(Integer txPower) {
    this.txPower = txPower;
  }


  /**
   * Prints the fields in declaration order under their JSON key names, with unset fields showing
   * as null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconBeaconStatus {\n");

    
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("  BeaconInterval: ").append(beaconInterval).append("\n");
    sb.append("  MeshInterval: ").append(meshInterval).append("\n");
    sb.append("  MeshTime: ").append(meshTime).append("\n");
    sb.append("  TXPower: ").append(txPower).append("\n");
    sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
    sb.append("  PayloadID: ").append(payloadId).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
