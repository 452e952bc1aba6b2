package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object for Action Set Action Ack transaction api
 **/
@ApiModel(description = "Response Object for Action Set Action Ack transaction api")
public class ActionSetActionAckResponse extends CSRModelMessage {

    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so NON_NULL still writes "set_action_ack": []
     * unless a caller sets it to null.
     */
    public List<ActionSetActionAck> setActionAck = new ArrayList<ActionSetActionAck>();

    /**
     * Array of the actual Action Set Action Ack response object
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Array of the actual Action Set Action Ack response object")
    @JsonProperty(value = "set_action_ack")
    public List<ActionSetActionAck> getSetActionAck() {
        // Returns the live list; changes made through it change this response.
        return setActionAck;
    }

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
     * Array of the actual Action Set Action Ack response object
     **/
    public void setSetActionAck(List<ActionSetActionAck> setActionAck) {
        // Stores the given list itself, without copying; passing null removes the key from the
        // JSON.
        this.setActionAck = setActionAck;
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

    @Override
    public String toString() {
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class ActionSetActionAckResponse {\n", "  status: ");
        // A null status prints as "null" here.
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        MeshStringUtils.appendThreeStringsVoid(sb, statusUrl, "\n", "  set_action_ack: ");
        return MeshStringUtils.appendListAndStringsBuilt(sb, setActionAck, "\n", "}\n");
    }

    /**
     * Jackson writes these by name by default, so the constant spellings are the "status" values
     * on the wire.
     */
    public enum StatusEnum {
        Pending, Completed, TimeOut,
    }
}
