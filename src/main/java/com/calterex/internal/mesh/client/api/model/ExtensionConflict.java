package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Extension Conflict response object
 */
@ApiModel(description = "The actual Extension Conflict response object")

public class ExtensionConflict extends CSRModelMessage {

  /**
   * 48bits Hash (SHA-256) of Text supplied by OEM for characterisation of intended usage
   **/

  public List<Integer> extensionHash = new ArrayList<Integer>();

  /**
   * Proposed OpCode - start of range requested
   **/

  public Integer proposedOpCode = null;

  /**
   * Code describing reason for rejection
   **/

  public Integer reason = null;

  /**
   * Id of the responding device
   **/

  public Integer deviceId = null;

  /**
   * Id of the responding device
   **/
  @JsonProperty("DeviceID")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Id of the responding device")
  public Integer getDeviceId() {
    // The key is "DeviceID" with an upper-case ID. This field exists on the conflict but not on
    // ExtensionRequestRequest.
    return deviceId;
  }

  /**
   * 48bits Hash (SHA-256) of Text supplied by OEM for characterisation of intended usage
   **/
  @JsonProperty("ExtensionHash")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "48bits Hash (SHA-256) of Text supplied by OEM for characterisation of intended usage")
  public List<Integer> getExtensionHash() {
    // The hash is kept as a list of Integers, and its 48-bit size is not checked here. It starts
    // empty, so it is sent as [] unless set to null.
    return extensionHash;
  }

  /**
   * Proposed OpCode - start of range requested
   **/
  @JsonProperty("ProposedOpCode")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Proposed OpCode - start of range requested")
  public Integer getProposedOpCode() {
    // This uses the same "ProposedOpCode" key as ExtensionRequestRequest; a null value drops it
    // from the JSON.
    return proposedOpCode;
  }

  /**
   * Code describing reason for rejection
   **/
  @JsonProperty("Reason")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Code describing reason for rejection")
  public Integer getReason() {
    // The reason is a raw code; its values are not interpreted in this class.
    return reason;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public void setExtensionHash(List<Integer> extensionHash) {
    this.extensionHash = extensionHash;
  }

  public void setProposedOpCode(Integer proposedOpCode) {
    this.proposedOpCode = proposedOpCode;
  }

  public void setReason(Integer reason) {
    this.reason = reason;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionConflict {\n");
    // The printed order differs from the getter order; the labels use the JSON keys.
    sb.append("  ExtensionHash: ").append(extensionHash).append("\n");
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  Reason: ").append(reason).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");

    return sb.toString();
  }
}
