/*
 * Holds the three values sent in a SetMessageParams request: transmit queue size, relay repeat
 * count and device repeat count. Each is a nullable Integer that Jackson writes under its
 * PascalCase key through an annotated getter. Any value left null is omitted from the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetMessageParams API for the Config model
 **/
@ApiModel(description = "Request Object for SetMessageParams API for the Config model")
public class ConfigSetMessageParamsRequest extends CSRModelMessage {

  /**
   * All three start as null, so a request built without calling every setter is serialized with
   * those keys missing, even though Swagger lists them as required.
   */
  public Integer txQueueSize = null;
  public Integer relayRepeatCount = null;
  public Integer deviceRepeatCount = null;

  /**
   * Number of times to transmit a message from this device.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceRepeatCount")
  @ApiModelProperty(required = true, value = "Number of times to transmit a message from this device.")
  public Integer getDeviceRepeatCount() {
    return deviceRepeatCount;
  }
  /**
   * Number of times to transmit a relayed message.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("RelayRepeatCount")
  @ApiModelProperty(required = true, value = "Number of times to transmit a relayed message.")
  public Integer getRelayRepeatCount() {
    return relayRepeatCount;
  }
  /**
   * Max number of messages in transmit queue.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("TxQueueSize")
  @ApiModelProperty(required = true, value = "Max number of messages in transmit queue.")
  public Integer getTxQueueSize() {
    return txQueueSize;
  }
  /**
   * Plain assignment with no range check; the Integer passes through as given, including zero,
   * negative or null values.
   */
  public void setDeviceRepeatCount(Integer deviceRepeatCount) {
    this.deviceRepeatCount = deviceRepeatCount;
  }
  public void setRelayRepeatCount(Integer relayRepeatCount) {
    this.relayRepeatCount = relayRepeatCount;
  }
  public void setTxQueueSize(Integer txQueueSize) {
    this.txQueueSize = txQueueSize;
  }

  @Override
  public String toString()  {
    StringBuilder strBuilder = new StringBuilder();
    
    // Prints the fields in declaration order and shows null as the text null, so unset counts are
    // visible in logs.
    strBuilder.append("class ConfigSetMessageParamsRequest {\n")
    .append("  TxQueueSize: ")
    .append(txQueueSize).append("\n")
    .append("  RelayRepeatCount: ")
    .append(relayRepeatCount).append("\n")
    .append("  DeviceRepeatCount: ")
    .append(deviceRepeatCount).append("\n")
    .append("}\n");
    
    return strBuilder.toString();
  }
}
