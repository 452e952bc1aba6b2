package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**The actual Tuning Stats response object*/
@ApiModel(description = "The actual Tuning Stats response object")
public class TuningStats extends CSRModelMessage {
  
  /**
   * Part number (0..31). Bit 7 means more to come
   **/
  public Integer partNumber = null;
  
  /**
   * ID of first neighbour in this message
   **/
  public Integer neighbourId1 = null;
  
  /**
   * Average rate neighbour 1 is seen, 6.2 fixed point format, 0..63.75
   **/
  public Integer neighbourRate1 = null;
  
  /**
   * Average RSSI of neighbour 1
   **/
  public Integer neighbourRssi1 = null;
  
  /**
   * ID of second neighbour in this message
   **/
  public Integer neighbourId2 = null;
  
  /**
   * Average rate neighbour 2 is seen, 6.2 fixed point format, 0..63.75
   **/
  public Integer neighbourRate2 = null;
  
  /**
   * Average RSSI of neighbour 2
   **/
  public Integer neighbourRssi2 = null;
  
  /**
   * Id of the responding device
   **/
  public Integer deviceId = null;

  
  /**
   * Id of the responding device
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = false, value = "Id of the responding device")
  public Integer getDeviceId() {
    // Serialized as DeviceID with a capital final D, unlike the NeighbourId names.
    return deviceId;
  }
  
  /**
   * ID of first neighbour in this message
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NeighbourId1")
  @ApiModelProperty(required = false, value = "ID of first neighbour in this message")
  public Integer getNeighbourId1() {
    // Each instance has two neighbour slots. A slot that is never set stays null, and NON_NULL
    // then omits it from the JSON.
    return neighbourId1;
  }
  
  /**
   * ID of second neighbour in this message
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NeighbourId2")
  @ApiModelProperty(required = false, value = "ID of second neighbour in this message")
  public Integer getNeighbourId2() {
    return neighbourId2;
  }
  
  /**
   * Average rate neighbour 1 is seen, 6.2 fixed point format, 0..63.75
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NeighbourRate1")
  @ApiModelProperty(required = false, value = "Average rate neighbour 1 is seen, 6.2 fixed point format, 0..63.75")
  public Integer getNeighbourRate1() {
    // This is the raw 6.2 fixed-point value, so divide by 4 for the rate. For example, 255 means
    // 63.75 and 10 means 2.5.
    return neighbourRate1;
  }
  
  /**
   * Average rate neighbour 2 is seen, 6.2 fixed point format, 0..63.75
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NeighbourRate2")
  @ApiModelProperty(required = false, value = "Average rate neighbour 2 is seen, 6.2 fixed point format, 0..63.75")
  public Integer getNeighbourRate2() {
    // Uses the same 6.2 encoding as neighbour 1. The raw integer is stored, not the scaled rate.
    return neighbourRate2;
  }
  
  /**
   * Average RSSI of neighbour 1
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NeighbourRssi1")
  @ApiModelProperty(required = false, value = "Average RSSI of neighbour 1")
  public Integer getNeighbourRssi1() {
    // No conversion is applied, so the getter returns whatever Integer was set.
    return neighbourRssi1;
  }
  
  /**
   * Average RSSI of neighbour 2
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NeighbourRssi2")
  @ApiModelProperty(required = false, value = "Average RSSI of neighbour 2")
  public Integer getNeighbourRssi2() {
    return neighbourRssi2;
  }
  
  /**
   * Part number (0..31). Bit 7 means more to come
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("PartNumber")
  @ApiModelProperty(required = false, value = "Part number (0..31). Bit 7 means more to come")
  public Integer getPartNumber() {
    // The low bits carry the part index 0..31 and bit 7 flags more parts. For example, 131 (0x80 |
    // 3) is part 3 with more to follow, so mask off bit 7 before using the value as an index.
    return partNumber;
  }

  
  /**
   * Id of the responding device
   **/
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }
  
  /**
   * ID of first neighbour in this message
   **/
  public void setNeighbourId1(Integer neighbourId1) {
    this.neighbourId1 = neighbourId1;
  }
  
  /**
   * ID of second neighbour in this message
   **/
  public void setNeighbourId2(Integer neighbourId2) {
    this.neighbourId2 = neighbourId2;
  }
  
  /**
   * Average rate neighbour 1 is seen, 6.2 fixed point format, 0..63.75
   **/
  public void setNeighbourRate1(Integer neighbourRate1) {
    this.neighbourRate1 = neighbourRate1;
  }
  
  /**
   * Average rate neighbour 2 is seen, 6.2 fixed point format, 0..63.75
   **/
  public void setNeighbourRate2(Integer neighbourRate2) {
    this.neighbourRate2 = neighbourRate2;
  }
  
  /**
   * Average RSSI of neighbour 1
   **/
  public void setNeighbourRssi1(Integer neighbourRssi1) {
    this.neighbourRssi1 = neighbourRssi1;
  }
  
  /**
   * Average RSSI of neighbour 2
   **/
  public void setNeighbourRssi2(Integer neighbourRssi2) {
    this.neighbourRssi2 = neighbourRssi2;
  }
  
  /**
   * Part number (0..31). Bit 7 means more to come
   **/
  public void setPartNumber(Integer partNumber) {
    // Stores the combined value as is. Splitting the part index from the more-to-come flag is left
    // to the reader.
    this.partNumber = partNumber;
  }

  
  
  /**
   * Prints fields in declared order, with null for any slot that was not set.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningStats {\n");
    
    sb.append("  PartNumber: ").append(partNumber).append("\n");
    sb.append("  NeighbourId1: ").append(neighbourId1).append("\n");
    sb.append("  NeighbourRate1: ").append(neighbourRate1).append("\n");
    sb.append("  NeighbourRssi1: ").append(neighbourRssi1).append("\n");
    sb.append("  NeighbourId2: ").append(neighbourId2).append("\n");
    sb.append("  NeighbourRate2: ").append(neighbourRate2).append("\n");
    sb.append("  NeighbourRssi2: ").append(neighbourRssi2).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
