package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
 * Counters reported by one proxy device. All fields are nullable boxes, so unboxing an unset one
 * to int throws NullPointerException.
 */
@ApiModel(description = "The actual Beacon_proxy ProxyStatus response object")
public class BeaconProxyProxyStatus  extends CSRModelMessage{
  /**
   * 0xFFFF (65535) is not a count: it means the proxy was told to proxy for device address 0, so
   * check for it before doing arithmetic.
   */
  public Integer numManagedNodes = null;
  public Integer numManagedGroups = null;
  public Integer numQueuedTxMsgs = null;
  /**
   * Counts only since the previous status query, so each query restarts it; add successive
   * readings for a running total rather than comparing them.
   */
  public Integer numQueuedRxMsgs = null;
  /**
   * Documented as the current maximum, so it may change between reports; read it from the same
   * report as the queue counts.
   */
  public Integer maxQueueSize = null;
  public Integer deviceId = null;

  
  /**
   * How many nodes this proxy is currently being a proxy for. If the proxy has been told to be a proxy for device address 0, this will be 0xFFFF
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumManagedNodes")
  @ApiModelProperty(required=false, value = "How many nodes this proxy is currently being a proxy for. If the proxy has been told to be a proxy for device address 0, this will be 0xFFFF")
  public Integer getNumManagedNodes() {
    return numManagedNodes;
  }
  public void setNumManagedNodes(Integer numManagedNodes) {
    this.numManagedNodes = numManagedNodes;
  }

  
  /**
   * How many groups this proxy is managing
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumManagedGroups")
  @ApiModelProperty(required=false, value = "How many groups this proxy is managing")
  public Integer getNumManagedGroups() {
    return numManagedGroups;
  }
  public void setNumManagedGroups(Integer numManagedGroups) {
    this.numManagedGroups = numManagedGroups;
  }

  
  /**
   * How many messages are currently queued at this proxy for transmission to beacons
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumQueuedTxMsgs")
  @ApiModelProperty(required=false, value = "How many messages are currently queued at this proxy for transmission to beacons")
  public Integer getNumQueuedTxMsgs() {
    return numQueuedTxMsgs;
  }
  public void setNumQueuedTxMsgs(Integer numQueuedTxMsgs) {
    this.numQueuedTxMsgs = numQueuedTxMsgs;
  }

  
  /**
   * How many messages have been received from beacons at this proxy since its status was last queried
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumQueuedRxMsgs")
  @ApiModelProperty(required=false, value = "How many messages have been received from beacons at this proxy since its status was last queried")
  public Integer getNumQueuedRxMsgs() {
    return numQueuedRxMsgs;
  }
  public void setNumQueuedRxMsgs(Integer numQueuedRxMsgs) {
    this.numQueuedRxMsgs = numQueuedRxMsgs;
  }

  
  /**
   * Current maximum queue size
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("MaxQueueSize")
  @ApiModelProperty(required=false, value = "Current maximum queue size")
  public Integer getMaxQueueSize() {
    return maxQueueSize;
  }
  public void setMaxQueueSize(Integer maxQueueSize) {
    this.maxQueueSize = maxQueueSize;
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
    // Each helper call writes a value, a newline and the next field's label, so the label order
    // here must track the field order.
    StringBuilder sb = MeshStringUtils.newBuilderTwo("class BeaconProxyProxyStatus {\n", "  NumManagedNodes: ");
    MeshStringUtils.appendBoxedTwo(sb, numManagedNodes, "\n", "  NumManagedGroups: ");
    MeshStringUtils.appendBoxedTwo(sb, numManagedGroups, "\n", "  NumQueuedTxMsgs: ");
    MeshStringUtils.appendBoxedTwo(sb, numQueuedTxMsgs, "\n", "  NumQueuedRxMsgs: ");
    MeshStringUtils.appendBoxedTwo(sb, numQueuedRxMsgs, "\n", "  MaxQueueSize: ");
    MeshStringUtils.appendBoxedTwo(sb, maxQueueSize, "\n", "  DeviceID: ");
    return MeshStringUtils.appendBoxedAndTwo(sb, deviceId, "\n", "}\n");
  }
}
