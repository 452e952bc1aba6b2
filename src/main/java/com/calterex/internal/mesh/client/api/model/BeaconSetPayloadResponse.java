/*
 * Carries the reply to a Beacon SetPayload call: a Pending, Completed or TimeOut status, a URL for
 * checking a pending request, and a list of BeaconSetPayload entries, one per responding device.
 * Jackson uses the keys in @JsonProperty and skips nulls. toString prints the values for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of SetPayload API for model Beacon")
public class BeaconSetPayloadResponse extends CSRModelMessage {
    /**
     * Jackson matches these constants by name by default, so the JSON holds "Pending", "Completed"
     * or "TimeOut".
     */
    public enum StatusEnum{
        Pending,
        Completed,
        TimeOut
    }

    /**
     * Null until set; with NON_NULL the "status" key is then missing from the output.
     */
    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts empty rather than null, so a response with no entries still serializes "set_payload":
     * [].
     */
    public List<BeaconSetPayload> setPayload = new ArrayList<BeaconSetPayload>();

    /**
     * The actual Beacon SetPayload response object
     *
     * @return setPayload
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("set_payload")
	@ApiModelProperty(required = false, value = "The actual Beacon SetPayload response object")
    public List<BeaconSetPayload> getSetPayload() {
        return setPayload;
    }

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
     * Stores the given list reference as is; setSetPayload(null) makes getSetPayload return null
     * and drops the key from the JSON.
     */
    public void setSetPayload(List<BeaconSetPayload> setPayload) {
        this.setPayload = setPayload;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }


    @Override
    public String toString()  {
        // Each label matches the JSON key. Null values print as "null", and the list uses its
        // element toString, giving nested "class BeaconSetPayload {...}" blocks.
        StringBuilder sb = new StringBuilder("class BeaconSetPayloadResponse {\n");
        sb.append("  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n");
        sb.append("  set_payload: ");
        sb.append(setPayload).append("\n");
        return sb.append("}\n").toString();
    }
}
