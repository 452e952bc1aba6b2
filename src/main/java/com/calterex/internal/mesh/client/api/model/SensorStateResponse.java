/*
 * Carries the reply to a sensor State request: a list of SensorState entries, each with its type,
 * repeat interval and device ID, plus the request status and a status URL. Jackson writes the
 * fields through the annotated getters under their JSON names and omits any that are null.
 * toString lists status, status_url and state for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Sensor")
public class SensorStateResponse extends CSRModelMessage {

    public String statusUrl = null;
    /**
     * Initialised to an empty list, so getState never returns null unless setState(null) is
     * called. An empty list is still written as [].
     */
    public List<SensorState> state = new ArrayList<SensorState>();

    /**
     * Jackson matches these names exactly by default, so a status string with different spelling
     * or case does not map to a constant.
     */
    public enum StatusEnum {

        Pending, Completed, TimeOut,
    }

    public StatusEnum status = null;

    /**
     * the actual Sensor state response object
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("state")
    @ApiModelProperty(required = false, value = "The actual Sensor State response object")
    public List<SensorState> getState() {

        return state;
    }

    /**
     * Keeps the given reference, so the caller and this object share one list.
     */
    public void setState(List<SensorState> state) {
        this.state = state;
    }

    /**
     * Status of the request - Pending, completed or Timed Out
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("status")
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    /**
     * Status check URL
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("status_url")
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    @Override
    public String toString() {

        // Null fields print as the word null, and the state list prints through each SensorState's
        // own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorStateResponse {\n").append("  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n").append("  state: ");
        sb.append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
