/*
 * One packet of a beacon proxy's device listing: the packet number, counts of managed groups and
 * devices, the group and device ID lists, and the responding device's ID. The packet number's doc
 * says a listing can span several packets, with bit 7 of PacketNumber flagging the last one. A
 * caller collecting a full listing therefore has to gather entries until that bit appears. The two
 * ID lists start empty, while every Integer field starts null and is omitted from the JSON until
 * it is set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Beacon_proxy Devices response object")
public class BeaconProxyDevices  extends CSRModelMessage{
  /**
   * Bit 7 (0x80) marks the final packet; for example, 0x83 is 131, and 131 & 0x80 is 128, so it is
   * final, while 0x03 & 0x80 is 0, so that one is not.
   */
  public Integer packetNumber = null;
  /**
   * The counts are kept apart from the list sizes, and nothing here keeps them equal; because the
   * payload can be spread across packets, one packet's lists may hold only part of what the counts
   * describe.
   */
  public Integer numberOfGroups = null;
  public Integer numberOfDevices = null;
  /**
   * Both lists are handed out by their getters without copying, so edits made through a getter
   * change this object.
   */
  public List<Integer> groups = new ArrayList<Integer>();
  public List<Integer> devices = new ArrayList<Integer>();
  public Integer deviceId = null;

  
  /**
   * Packet number. Bit 7 will be set if this is the final packet. Following fields form the payload, and will be spread across multiple packets as  required.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("PacketNumber")
  @ApiModelProperty(required=false, value = "Packet number. Bit 7 will be set if this is the final packet. Following fields form the payload, and will be spread across multiple packets as  required.")
  public Integer getPacketNumber() {
    return packetNumber;
  }
  public void setPacketNumber(Integer packetNumber) {
    this.packetNumber = packetNumber;
  }

  
  /**
   * Number of groups being managed.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumberOfGroups")
  @ApiModelProperty(required=false, value = "Number of groups being managed.")
  public Integer getNumberOfGroups() {
    return numberOfGroups;
  }
  public void setNumberOfGroups(Integer numberOfGroups) {
    this.numberOfGroups = numberOfGroups;
  }

  
  /**
   * Number of device being managed.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumberOfDevices")
  @ApiModelProperty(required=false, value = "Number of device being managed.")
  public Integer getNumberOfDevices() {
    return numberOfDevices;
  }
  public void setNumberOfDevices(Integer numberOfDevices) {
    this.numberOfDevices = numberOfDevices;
  }

  
  /**
   * Group IDs of managed groups.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Groups")
  @ApiModelProperty(required=false, value = "Group IDs of managed groups.")
  public List<Integer> getGroups() {
    return groups;
  }
  public void setGroups(List<Integer> groups) {
    this.groups = groups;
  }

  
  /**
   * Device IDs of managed groups.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Devices")
  @ApiModelProperty(required=false, value = "Device IDs of managed groups.")
  public List<Integer> getDevices() {
    return devices;
  }
  public void setDevices(List<Integer> devices) {
    this.devices = devices;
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
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconProxyDevices {\n", "  PacketNumber: ");
    MeshStringUtils.appendBoxedTwo(sb, packetNumber, "\n", "  NumberOfGroups: ");
    MeshStringUtils.appendBoxedTwo(sb, numberOfGroups, "\n", "  NumberOfDevices: ");
    MeshStringUtils.appendBoxedTwo(sb, numberOfDevices, "\n", "  Groups: ");
    // The list fields use a different helper from the Integer fields, but their labels still run
    // in field order, ending with DeviceID.
    MeshStringUtils.appendListAndStrings(sb, groups, "\n", "  Devices: ");
    MeshStringUtils.appendListAndStrings(sb, devices, "\n", "  DeviceID: ");
    return MeshStringUtils.appendBoxedAndTwo(sb, deviceId, "\n", "}\n");
  }
}
