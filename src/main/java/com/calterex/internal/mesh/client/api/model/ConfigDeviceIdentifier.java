/*
 * Holds one device's identifier reply: the device hash as a list of Integer values and the
 * DeviceID, serialized under DeviceHash and DeviceID. It is the element type of
 * ConfigDeviceIdentifierResponse.deviceIdentifier. toString prints both fields with their labels
 * via MeshStringUtils.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
* The actual Config DeviceIdentifier response object
**/
@ApiModel(description = "The actual Config DeviceIdentifier response object")
public class ConfigDeviceIdentifier extends CSRModelMessage {
    /**
     * The hash is held as Integer list entries, and the class checks neither how many entries
     * there are nor their range.
     */
    public List<Integer> deviceHash = new ArrayList<Integer>();
    public Integer deviceId = null;

    /**
    * Hash of the DeviceUUID. The DeviceHash field is a 64-bit hash of the DeviceUUID that is used to identify this device.
    **/
    @ApiModelProperty(required = false, value = "Hash of the DeviceUUID. The DeviceHash field is a 64-bit hash of the DeviceUUID that is used to identify this device.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceHash")
    public List<Integer> getDeviceHash() {
        return deviceHash;
    }

    /**
    * Id of the responding device
    **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceHash(List<Integer> val) {
        deviceHash = val;
    }

    public void setDeviceId(Integer val) {
        deviceId = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb =  MeshStringUtils.newBuilderTwo("class ConfigDeviceIdentifier {\n", "  DeviceHash: ");
        // The list helper is passed the DeviceID label so that the label precedes the deviceId
        // value appended next; keep these two calls in this order.
        MeshStringUtils.appendListAndStrings(sb, deviceHash, "\n", "  DeviceID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb, deviceId, "\n", "}\n");
    }
}
