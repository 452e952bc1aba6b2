/*
 * Asks a device for its payload of one beacon type, named by a single enum field that is written
 * under the JSON key PayloadType. The enum has the same constants as the beacon type enums but is
 * its own separate type.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetPayload API for the Beacon model
 */
@ApiModel(description = "Request Object for GetPayload API for the Beacon model")
public class BeaconGetPayloadRequest extends CSRModelMessage {
    /**
      * 0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x4=LTE direct, 0x5=Lumicast.
     */
  public enum PayloadTypeEnum {
    /**
     * The listed codes follow the declaration order, so 0x4 and 0x5 belong to the fifth and sixth
     * constants, and the order must not change.
     */
    CSR,  
    iBeacon,  
    Eddystone_URL,  
    Eddystone_UID,  
    LTE_direct,  
    Lumicast,  
  };
  public PayloadTypeEnum payloadType = null;

  /**
   * Marked as required for Swagger, but nothing here enforces it, and a null payload type is
   * simply left out of the written JSON.
   */
  @ApiModelProperty(required = true, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x4=LTE direct, 0x5=Lumicast.")
  @JsonProperty("PayloadType")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public PayloadTypeEnum getPayloadType() {
    return payloadType;
  }
  public void setPayloadType(PayloadTypeEnum payloadType) {
    this.payloadType = payloadType;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconGetPayloadRequest {\n");

    
    sb.append("  PayloadType: ").append(payloadType).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
