/*
 * Response body that wraps actuator type replies with a request status and a URL for checking
 * pending requests. ActuatorTypesResponseCallback delivers it together with a transaction
 * identifier, a code and an ErrorResponse. Each entry in types is an ActuatorTypes carrying a
 * device ID and that device's supported types. toString prints status, status_url and types in
 * that order.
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
 * Response Object of Types API for model Actuator
 **/
@ApiModel(description = "Response Object of Types API for model Actuator")
public class ActuatorTypesResponse extends CSRModelMessage {
    /**
     * Null until set. NON_NULL then omits status from the JSON, and toString prints it as null.
     */
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list, so an unfilled response still serializes types as []. Only
     * setTypes(null) removes the key.
     */
    public List<ActuatorTypes> types = new ArrayList<ActuatorTypes>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    @JsonProperty(value = "status")
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Status check URL for pending responses.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    @JsonProperty(value = "status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

    /**
     * The actual Actuator Types response object
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "The actual Actuator Types response object")
    @JsonProperty(value = "types")
    public List<ActuatorTypes> getTypes() {
        return types;
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status check URL for pending responses.
     **/
    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The actual Actuator Types response object
     **/
    public void setTypes(List<ActuatorTypes> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        // Status is appended directly, so an unset status prints the text null instead of failing.
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActuatorTypesResponse {\n", "  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        MeshStringUtils.appendThreeStringsVoid(sb, statusUrl, "\n", "  types: ");
        return MeshStringUtils.appendListAndStringsBuilt(sb, types, "\n", "}\n");
    }

    /**
     * This type is separate from ActionSetActionAckResponse.StatusEnum despite having identical
     * constants. Jackson reads status by constant name, so a value other than Pending, Completed
     * or TimeOut fails deserialization by default.
     */
    public enum StatusEnum {
        Pending, Completed, TimeOut,
    }
}
