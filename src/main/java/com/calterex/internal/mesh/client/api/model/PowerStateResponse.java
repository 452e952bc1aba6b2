/*
 * Wraps the result of a Power state query: a Pending, Completed or TimeOut status, an optional
 * status URL and a list of PowerState entries. Jackson reads and writes the getters under the keys
 * status, status_url and state, and skips any that are null. The list field begins empty, so a
 * fresh instance serializes state as an empty array.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of State API for model Power
 **/
@ApiModel(description = "Response Object of State API for model Power")
public class PowerStateResponse extends CSRModelMessage {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public StatusEnum status = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    public String statusUrl = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "The actual Power State response object")
    public List<PowerState> getState() {
        return state;
    }

    public void setState(List<PowerState> state) {
        this.state = state;
    }

    /**
     * Unlike the singular State key in PowerState, this lowercase state key holds the whole list.
     * setState swaps in the caller's list object itself.
     */
    public List<PowerState> state = new ArrayList<PowerState>();

    public enum StatusEnum {
        Pending, Completed, TimeOut
    }

    /**
     * A null status or URL prints as null, and the list prints through its own toString, giving
     * something like state: [class PowerState {...}].
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerStateResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
