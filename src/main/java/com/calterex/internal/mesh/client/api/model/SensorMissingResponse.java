/*
 * Carries the reply to a sensor Missing request as a mutable bean that Jackson maps to and from
 * JSON: a list of SensorMissing entries, a request status and a status URL. Each getter fixes the
 * JSON name and leaves the value out of the output when it is null. toString prints all three
 * fields for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of Missing API for model Sensor")
public class SensorMissingResponse extends CSRModelMessage {

    /**
     * Starts as an empty list, so it serializes and prints as [] until replaced. Calling
     * setMissing(null) drops the property from the JSON.
     */
    public List<SensorMissing> missing = new ArrayList<SensorMissing>();

    /**
     * By default Jackson uses these exact constant names on the wire, so renaming one changes the
     * JSON value.
     */
    public enum StatusEnum {

        Pending, Completed, TimeOut,
    }

    public StatusEnum status = null;
    public String statusUrl = null;

    /**
     * the actual Sensor missing response object
     */
    @JsonInclude(Include.NON_NULL)
    @JsonProperty("missing")
    @ApiModelProperty(required = false, value = "The actual Sensor Missing response object")
    public List<SensorMissing> getMissing() {

        return missing;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setMissing(List<SensorMissing> missing) {
        this.missing = missing;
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

        // With only status set to Pending, this gives status: Pending, status_url: null and
        // missing: [] on separate lines.
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorMissingResponse {\n").append("  status: ");
        sb.append(status).append("\n");
        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n").append("  missing: ");
        sb.append(missing).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
