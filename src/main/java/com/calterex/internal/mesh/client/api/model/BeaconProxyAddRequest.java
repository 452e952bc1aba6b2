package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for Add API for the Beacon_proxy model")
public class BeaconProxyAddRequest  extends CSRModelMessage{
  /**
   * Packed flags: bits 0..2 give the count (0..7), bit 6 (0x40) marks the first address as a
   * group, bit 7 (0x80) clears queued messages. Example: three addresses, group first, clear queue
   * = 0x80|0x40|0x03 = 0xC3 (195).
   */
  public Integer numDevices = null;
  /**
   * The count in NumDevices describes this list, and nothing here keeps the two in step, so set
   * them together.
   */
  public List<Integer> deviceAddresses = new ArrayList<Integer>();

  
  /**
   * Device addresses to add. The first can be a group address.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceAddresses")
  @ApiModelProperty(required=true, value = "Device addresses to add. The first can be a group address.")
  public List<Integer> getDeviceAddresses() {
    return deviceAddresses;
  }
  public void setDeviceAddresses(List<Integer> deviceAddresses) {
    this.deviceAddresses = deviceAddresses;
  }

  
  /**
   * Bits 0..2 How many device are in this message.If bit 6 is set, the first device address is a GROUP address, to which the other device will be assigned. If bit 7 is set, queued messages for these devices will be cleared.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumDevices")
  @ApiModelProperty(required=true, value = "Bits 0..2 How many device are in this message.If bit 6 is set, the first device address is a GROUP address, to which the other device will be assigned. If bit 7 is set, queued messages for these devices will be cleared.")
  public Integer getNumDevices() {
    return numDevices;
  }
  public void setNumDevices(Integer numDevices) {
    this.numDevices = numDevices;
  }


  @Override
  public String toString()  {
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconProxyAddRequest {\n", "  NumDevices: ");
    MeshStringUtils.appendBoxedTwo(sb, numDevices, "\n", "  DeviceAddresses: ");
    return MeshStringUtils.appendListAndStringsBuilt(sb, deviceAddresses, "\n", "}\n");
  }
}
