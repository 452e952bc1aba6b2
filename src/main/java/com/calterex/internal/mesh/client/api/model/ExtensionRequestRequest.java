package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for Request API for the Extension model
 */
@ApiModel(description = "Request Object for Request API for the Extension model")

public class ExtensionRequestRequest extends CSRModelMessage {

  /**
   * 48bits Hash (SHA-256) of Text supplied by OEM for characterisation of intended usage
   **/

  public List<Integer> extensionHash = new ArrayList<Integer>();

  /**
   * Proposed OpCode - start of range requested
   **/

  public Integer proposedOpCode = null;

  /**
   * Number of OpCode to be allocated, starting from ProposedOpCode
   **/

  public Integer range = null;

  /**
   * 48bits Hash (SHA-256) of Text supplied by OEM for characterisation of intended usage
   **/
  @JsonProperty("ExtensionHash")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = true,
      value = "48bits Hash (SHA-256) of Text supplied by OEM for characterisation of intended usage")
  public List<Integer> getExtensionHash() {
    // This is marked required but starts as an empty list, which is still sent as "ExtensionHash":
    // [] if left unfilled.
    return extensionHash;
  }

  /**
   * Proposed OpCode - start of range requested
   **/
  @JsonProperty("ProposedOpCode")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = true,
      value = "Proposed OpCode - start of range requested")
  public Integer getProposedOpCode() {
    // A null value drops the key from the JSON even though it is marked required.
    return proposedOpCode;
  }

  /**
   * Number of OpCode to be allocated, starting from ProposedOpCode
   **/
  @JsonProperty("Range")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = true,
      value = "Number of OpCode to be allocated, starting from ProposedOpCode")
  public Integer getRange() {
    // Range counts opcodes from ProposedOpCode onward; ProposedOpCode 16 with Range 4 asks for 16,
    // 17, 18 and 19.
    return range;
  }

  public void setExtensionHash(List<Integer> extensionHash) {
    // This keeps the caller's list, not a copy, so later edits to that list change this request.
    this.extensionHash = extensionHash;
  }

  public void setProposedOpCode(Integer proposedOpCode) {
    this.proposedOpCode = proposedOpCode;
  }

  public void setRange(Integer range) {
    this.range = range;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionRequestRequest {\n");
    sb.append("  ExtensionHash: ").append(extensionHash).append("\n");
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  Range: ").append(range).append("\n");
    sb.append("}\n");

    return sb.toString();
  }
}
