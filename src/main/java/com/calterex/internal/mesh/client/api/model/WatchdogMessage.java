package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**The actual Watchdog Message response object*/
@ApiModel(description = "The actual Watchdog Message response object")
public class WatchdogMessage extends CSRModelMessage {
  
  /**
   * Size of any expected response
   **/
  public Integer rspSize = null;
  
  /**
   * Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.
   **/
  public List<Integer> randomData = new ArrayList<Integer>();
  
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
    // Serialized as DeviceID, matching the other model objects.
    return deviceId;
  }
  
  /**
   * Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("RandomData")
  @ApiModelProperty(required = false, value = "Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.")
  public List<Integer> getRandomData() {
    // Returns the live list. It starts empty and then serializes as an empty RandomData array.
    // Element values are not checked or limited here.
    return randomData;
  }
  
  /**
   * Size of any expected response
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("RspSize")
  @ApiModelProperty(required = false, value = "Size of any expected response")
  public Integer getRspSize() {
    // RspSize is stored as given, with no unit or limit applied. A null value leaves it out of the
    // JSON.
    return rspSize;
  }

  
  /**
   * Id of the responding device
   **/
  public void setDeviceId(Integer deviceId) {
    // Any Integer is accepted without checks.
    this.deviceId = deviceId;
  }
  
  /**
   * Random data from a device: Because the RandomData field is encrypted, a passive eavesdropper will not be able to determine the contents of this message, compared with any other message. However, it is still good practice to use random contents in this field. Note: All messages are encrypted and the sequence number is unique even if the RandomData field is a constant value, so the transmitted data are different in each message. However, knowledge of this constant value will enable a possible known plain text attack, so the use of a constant value for the RandomData field is not recommended.
   **/
  public void setRandomData(List<Integer> randomData) {
    // Keeps the caller's list by reference, so reusing one list for several messages gives them
    // all the same RandomData. Build a fresh list for each message.
    this.randomData = randomData;
  }
  
  /**
   * Size of any expected response
   **/
  public void setRspSize(Integer rspSize) {
    // Null is accepted and leaves RspSize out of the serialized form.
    this.rspSize = rspSize;
  }

  
  
  /**
   * Prints RandomData in full through the list's toString, so log output shows the random
   * contents.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class WatchdogMessage {\n");
    
    sb.append("  RspSize: ").append(rspSize).append("\n");
    sb.append("  RandomData: ").append(randomData).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
