/*
 * Asks a device for the status of one beacon type, named by a single enum field that is written
 * under the JSON key BeaconType. The enum is declared again in this class, so it is a separate
 * type from the one in BeaconBeaconStatus.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for GetBeaconStatus API for the Beacon model
 */
@ApiModel(description = "Request Object for GetBeaconStatus API for the Beacon model")
public class BeaconGetBeaconStatusRequest extends CSRModelMessage {
    /**
      * 0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.
     */
  public enum BeaconTypeEnum {
    /**
     * The hex codes in the description line up with the declaration order, so the constant order
     * has to stay as it is. Moving a value to or from BeaconBeaconStatus.BeaconTypeEnum needs a
     * conversion by name or ordinal.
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
   * The required flag is only Swagger metadata. The field still defaults to null, and the NON_NULL
   * rule simply leaves a null type out of the JSON.
   */
  @ApiModelProperty(required = true, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
  @JsonProperty("BeaconType")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public BeaconTypeEnum getBeaconType() {
    return beaconType;
  }
  public void setBeaconType(BeaconTypeEnum beaconType) {
    this.beaconType = beaconType;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconGetBeaconStatusRequest {\n");

    
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
