/*
 * Holds one device's message-parameters reply: transmit queue size, relay and device repeat counts
 * and the DeviceID. All four are nullable Integers, serialized under their capitalized JSON keys
 * and omitted while null. Setters store values with no bounds check, so a zero or negative count
 * passes through unchanged. toString lists the four fields in declaration order through
 * MeshStringUtils.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
* The actual Config MessageParams response object
**/
@ApiModel(description = "The actual Config MessageParams response object")
public class ConfigMessageParams extends CSRModelMessage {
    /**
     * The declaration order here matches the order toString prints the fields, not the
     * alphabetical order of the getters.
     */
    public Integer txQueueSize = null;
    public Integer relayRepeatCount = null;
    public Integer deviceRepeatCount = null;
    public Integer deviceId = null;

    /**
    * Id of the responding device
    **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
    * Number of times to transmit a message from this device.
    **/
    @ApiModelProperty(required = false, value = "Number of times to transmit a message from this device.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceRepeatCount")
    public Integer getDeviceRepeatCount() {
        return deviceRepeatCount;
    }

    /**
    * Number of times to transmit a relayed message.
    **/
    @ApiModelProperty(required = false, value = "Number of times to transmit a relayed message.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("RelayRepeatCount")
    public Integer getRelayRepeatCount() {
        return relayRepeatCount;
    }

    /**
    * Max number of messages in transmit queue.
    **/
    @ApiModelProperty(required = false, value = "Max number of messages in transmit queue.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("TxQueueSize")
    public Integer getTxQueueSize() {
        return txQueueSize;
    }

    public void setDeviceId(Integer val) {
        deviceId = val;
    }

    public void setDeviceRepeatCount(Integer val) {
        deviceRepeatCount = val;
    }

    public void setRelayRepeatCount(Integer val) {
        relayRepeatCount = val;
    }

    public void setTxQueueSize(Integer val) {
        txQueueSize = val;
    }


    @Override
    public String toString()  {
        // Each appendBoxedTwo call gets one field's value plus the newline and label of the next
        // field. So TxQueueSize's label comes from newBuilderTwo, and DeviceID's value is closed
        // by the final brace. Inserting a field means splitting one of these label hand-offs.
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ConfigMessageParams {\n", "  TxQueueSize: ");
        MeshStringUtils.appendBoxedTwo(sb,txQueueSize,  "\n", "  RelayRepeatCount: ");
        MeshStringUtils.appendBoxedTwo(sb,relayRepeatCount,  "\n", "  DeviceRepeatCount: ");
        MeshStringUtils.appendBoxedTwo(sb,deviceRepeatCount,  "\n", "  DeviceID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb,deviceId,  "\n", "}\n");
    }
}
