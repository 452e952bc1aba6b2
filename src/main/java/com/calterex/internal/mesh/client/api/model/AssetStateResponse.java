/*
 * Wraps a list of asset state reports with a request status and a status URL, under the JSON keys
 * status, status_url and state. StatusEnum constants are written by name under Jackson's default
 * enum handling. The NON_NULL getters omit unset fields, and the state list starts empty. Callers
 * receive this object through AssetStateResponseCallback.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Asset")
public class AssetStateResponse extends CSRModelMessage {

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    public enum StatusEnum {

        Pending,

        Completed,

        TimeOut
    }

    /**
     * Null until set, so the status key only appears once a status is assigned.
     */
    public StatusEnum status = null;


    /**
     * Status of the request - Pending,Completed or TimeOut
     * <p/>
     *
     * @return status
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }


    public String statusUrl = null;


    /**
     * Status check URL for pending responses.
     * <p/>
     *
     * @return statusUrl
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }


    /**
     * Starts empty, so a finished response with no device reports still writes state as [].
     */
    public List<AssetState> state = new ArrayList<AssetState>();


    /**
     * The actual Asset State response object
     * <p/>
     *
     * @return state
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "The actual Asset State response object")
    public List<AssetState> getState() {
        return state;
    }

    /**
     * Keeps the given list by reference; passing null removes the state key.
     */
    public void setState(List<AssetState> state) {
        this.state = state;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }


    @Override
    public String toString() {
        // Each AssetState in the list prints its own multi-line block inside the list brackets.
        StringBuilder sb = new StringBuilder();
        sb.append("class AssetStateResponse {\n");
        sb.append("  status: ");
        sb.append(status).append("\n");

        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n");
        sb.append("  state: ");
        sb.append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
