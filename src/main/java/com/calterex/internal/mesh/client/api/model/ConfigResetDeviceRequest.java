/*
 * Carries the signature for a Config ResetDevice request as a list of Integer values, which
 * Jackson writes under the key Signature through the annotated getter.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for ResetDevice API for the Config model
 **/
@ApiModel(description = "Request Object for ResetDevice API for the Config model")
public class ConfigResetDeviceRequest extends CSRModelMessage {

  /**
   * Starts as an empty list, so a fresh request writes Signature as an empty array; NON_NULL drops
   * the key only when a caller passes null to setSignature.
   */
  public List<Integer> signature = new ArrayList<Integer>();

  /**
   * 8 lowest bytes of HMAC(DHM_KEY,DeviceHash).
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Signature")
  @ApiModelProperty(required = false, value = "8 lowest bytes of HMAC(DHM_KEY,DeviceHash).")
  public List<Integer> getSignature() {
    return signature;
  }
  public void setSignature(List<Integer> signature) {
    this.signature = signature;
  }
  
  @Override
  public String toString() {
    StringBuilder strBuilder = new StringBuilder();

    strBuilder.append("class ConfigResetDeviceRequest {\n")
        .append("  Signature: ")
        .append(signature).append("\n")
        .append("}\n");
    
    return strBuilder.toString();
  }
}
