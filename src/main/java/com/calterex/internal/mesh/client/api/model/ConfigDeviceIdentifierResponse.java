/*
 * Wraps the reply to a Config DeviceIdentifier query: a request status, a status URL and a list of
 * ConfigDeviceIdentifier entries, written to JSON under status, status_url and device_identifier.
 * It is what ConfigDeviceIdentifierResponseCallback.onAckReceived receives. Getters hand back the
 * fields themselves, and setters replace them without copying or checks.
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
* Response Object of DeviceIdentifier API for model Config
**/
@ApiModel(description = "Response Object of DeviceIdentifier API for model Config")
public class ConfigDeviceIdentifierResponse extends CSRModelMessage {
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Initialized empty, so the key is written as an empty array until a setter stores null, at
     * which point NON_NULL omits it.
     */
    public List<ConfigDeviceIdentifier> deviceIdentifier = new ArrayList<ConfigDeviceIdentifier>();

    /**
    * The actual Config DeviceIdentifier response object
    **/
    @ApiModelProperty(required = false, value = "The actual Config DeviceIdentifier response object")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("device_identifier")
    public List<ConfigDeviceIdentifier> getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
    * Status of the request - Pending,Completed or TimeOut
    **/
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    public StatusEnum getStatus() {
        return status;
    }

    /**
    * Status check URL for pending responses.
    **/
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setDeviceIdentifier(List<ConfigDeviceIdentifier> val) {
        deviceIdentifier = val;
    }

    public void setStatus(StatusEnum val) {
        status = val;
    }

    public void setStatusUrl(String val) {
        statusUrl = val;
    }


    @Override
    public String toString()  {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ConfigDeviceIdentifierResponse {\n", "  status: ");
        sb.append(status).append( "\n");
        sb.append("  status_url: ");
        // The status_url label is appended by hand just before this call, and this call carries
        // the device_identifier label for the list that follows, so the labels stay in output
        // order.
        MeshStringUtils.appendThreeStringsVoid(sb, statusUrl,  "\n", "  device_identifier: ");
        return MeshStringUtils.appendListAndStringsBuilt(sb, deviceIdentifier, "\n", "}\n");
    }

    /**
    * Defines Status
    **/
public enum StatusEnum {
        /**
         * Because it is nested here, it is a distinct type from the StatusEnum of the other
         * response classes even though the constants match.
         */
        Pending, Completed, TimeOut,}
}
