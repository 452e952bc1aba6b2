/*
 * Holds the reply to a Beacon Types query: a Pending, Completed or TimeOut status, a URL for
 * checking a pending request, and a list of BeaconTypes entries carrying each device's beacon type
 * bits, battery level and time since last message. Jackson writes only non-null values under the
 * @JsonProperty keys. toString dumps all three for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Types API for model Beacon")
public class BeaconTypesResponse extends CSRModelMessage {
    /**
     * Jackson maps these constants by name by default, so "TimeOut" must match case exactly.
     */
    public enum StatusEnum{
        Pending,
        Completed,
        TimeOut
    }

    /**
     * Null until set, and then absent from the serialized JSON.
     */
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Initialised to an empty list, so callers can iterate without a null check unless
     * setTypes(null) has been called.
     */
    public List<BeaconTypes> types = new ArrayList<BeaconTypes>();

    /**
     * Status of the request - Pending,Completed or TimeOut
     *
     * @return status
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Status check URL for pending responses.
     *
     * @return statusUrl
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    public String getStatusUrl() {
        return statusUrl;
    }

    /**
     * The actual Beacon Types response object
     *
     * @return types
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("types")
	@ApiModelProperty(required = false, value = "The actual Beacon Types response object")
    public List<BeaconTypes> getTypes() {
        return types;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * Keeps the given list reference itself, so the caller and this response share one list.
     */
    public void setTypes(List<BeaconTypes> types) {
        this.types = types;
    }


    @Override
    public String toString()  {
        // Labels follow the JSON keys. Each BeaconTypes element prints through its own toString,
        // and a null field prints as "null".
        StringBuilder sb = new StringBuilder("class BeaconTypesResponse {\n");
        sb.append("  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n");
        sb.append("  types: ");
        sb.append(types).append("\n");
        return sb.append("}\n").toString();
    }
}
