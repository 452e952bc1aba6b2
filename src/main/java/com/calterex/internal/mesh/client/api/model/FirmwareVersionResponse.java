package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Version API for model Firmware
 */
@ApiModel(description = "Response Object of Version API for model Firmware")
public class FirmwareVersionResponse extends CSRModelMessage {

    // Status of the request - Pending,Completed or TimeOut
    public enum StatusEnum {
        /**
         * Constant names are the JSON text under Jackson's default enum handling, so renaming one
         * changes what is written and read.
         */
        Pending, Completed, TimeOut,
    }

    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list, so a fresh instance serializes "version" as []; NON_NULL drops the
     * key only after setVersion(null).
     */
    public List<FirmwareVersion> version = new ArrayList<FirmwareVersion>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Status check URL for pending responses.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    /**
     * The actual Firmware Version response object
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("version")
    @ApiModelProperty(required = false, value = "The actual Firmware Version response object")
    public List<FirmwareVersion> getVersion() {
        // Returns the live list, so callers that add to it change this response.
        return version;
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     */
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status check URL for pending responses.
     */
    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Firmware Version response object
     */
    public void setVersion(List<FirmwareVersion> version) {
        this.version = version;
    }

    /**
     * Labels use the JSON key names, and a null field prints as "null", e.g. "  status_url: null".
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class FirmwareVersionResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  version: ").append(version).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
