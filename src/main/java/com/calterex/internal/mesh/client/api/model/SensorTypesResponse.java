/*
 * Carries the reply to a sensor Types request. It holds one SensorTypes entry per responding
 * device, each with that device's supported type list and ID, alongside the request status and a
 * status URL. The annotated getters give the JSON names and leave out null values when Jackson
 * serializes. toString prints status, status_url and types for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Types API for model Sensor")
public class SensorTypesResponse extends CSRModelMessage {

    public StatusEnum status = null;

    public String statusUrl = null;
    /**
     * Begins empty rather than null, so callers can add to it directly. Replacing it with null
     * removes the types property from the JSON.
     */
    public List<SensorTypes> types = new ArrayList<>();

    /**
     * Serialized by constant name under Jackson's default handling, so the exact spelling is part
     * of the message format.
     */
    public enum StatusEnum {

        Pending, Completed, TimeOut,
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

    /**
     * the actual Sensor types response object
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("types")
    @ApiModelProperty(required = false, value = "The actual Sensor Types response object")
    public List<SensorTypes> getTypes() {
        return types;
    }

    /**
     * Assigns the caller's list directly, without copying it.
     */
    public void setTypes(List<SensorTypes> types) {
        this.types = types;
    }

    @Override
    public String toString() {

        // Nested SensorTypes entries are printed through their own toString, so their text appears
        // inside the types line.
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorTypesResponse {\n").append("  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n").append("  types: ");
        sb.append(types).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
