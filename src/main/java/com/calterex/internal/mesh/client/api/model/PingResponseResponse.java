/*
 * Holds the reply envelope for a Ping request: a status enum, an optional status URL and a list of
 * PingResponse entries. Jackson reads and writes these through the getters under the keys status,
 * status_url and response. Because of NON_NULL, a field left null is dropped from the serialized
 * JSON. The response list starts empty, so it serializes as an empty array unless a caller sets it
 * to null. toString prints every field, nulls included, for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Response API for model Ping
 **/
@ApiModel(description = "Response Object of Response API for model Ping")
public class PingResponseResponse extends CSRModelMessage {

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
    @JsonProperty("response")
    @ApiModelProperty(required = false, value = "The actual Ping Response response object")
    public List<PingResponse> getResponse() {
        return response;
    }

    public void setResponse(List<PingResponse> response) {
        this.response = response;
    }

    /**
     * Starts as an empty list rather than null, so callers can add entries without a null check.
     * setResponse replaces the list object itself rather than copying it.
     */
    public List<PingResponse> response = new ArrayList<PingResponse>();

    public enum StatusEnum {
        Pending, Completed, TimeOut
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PingResponseResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  response: ").append(response).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
