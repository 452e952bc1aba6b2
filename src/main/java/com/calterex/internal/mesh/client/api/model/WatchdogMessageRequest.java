package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request object for Watchdog related messages on CSRMesh
 **/
@ApiModel(description = "Request Object for Message API for the Watchdog model")
public class WatchdogMessageRequest extends CSRModelMessage {
  
  /**
   * rspSize starts null, so with NON_NULL the "RspSize" key is left out of the JSON until it is
   * set, even though the API model marks it required.
   */
  public Integer rspSize = null;
  /**
   * randomData starts as an empty list, so it is written as [] rather than omitted. Only
   * setRandomData(null) drops the "RandomData" key.
   */
  public List<Integer> randomData = new ArrayList<Integer>();

  /**
   * Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.
   **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = true, value = "Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.")
  @JsonProperty("RandomData")
  public List<Integer> getRandomData() {
    return randomData;
  }

  /**
   * Size of any expected response
   **/
  @JsonInclude(value = JsonInclude.Include.NON_NULL)

  @ApiModelProperty(required = true, value = "Size of any expected response")
  @JsonProperty("RspSize")
  public Integer getRspSize() {
    return rspSize;
  }

  public void setRandomData(List<Integer> randomData) {
    this.randomData = randomData;
  }

  public void setRspSize(Integer rspSize) {
    this.rspSize = rspSize;
  }


  /**
   * Null fields print as "null", and the list prints through its own toString, for example "[1, 2,
   * 3]".
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class WatchdogMessageRequest {\n");
    sb.append("  RspSize: ").append(rspSize).append("\n");
    sb.append("  RandomData: ");
    sb.append( randomData).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
