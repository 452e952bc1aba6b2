/*
 * Holds the reply to a Watchdog message request for JSON binding: a request status, a URL to poll
 * while the reply is still pending, and the list of Watchdog messages received. Jackson reads and
 * writes the three fields through the annotated getters and plain setters, and the NON_NULL rule
 * drops any field left null from the output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response object of Watchdog related messages on CSRMesh
 **/
@ApiModel(description = "Response Object of Message API for model Watchdog")
public class WatchdogMessageResponse extends CSRModelMessage {

    /**
     * The three states a request can report; Jackson writes and reads enum constants by name, so
     * renaming a constant changes the value on the wire.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,
    }

    public StatusEnum status = null;
    public String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so it is written as an empty array unless a setter
     * stores null.
     */
    public List<WatchdogMessage> message = new ArrayList<WatchdogMessage>();

    /**
     * The actual Watchdog Message response object
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "The actual Watchdog Message response object")
    @JsonProperty("message")
    public List<WatchdogMessage> getMessage() {
        return message;
    }

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
    @JsonProperty("status")
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * Status check URL for pending responses.
     **/
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @ApiModelProperty(required = false, value = "Status check URL for pending responses.")
    @JsonProperty("status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

    /**
     * Stores the caller's list itself; passing null makes the field drop out of the JSON.
     */
    public void setMessage(List<WatchdogMessage> message) {
        this.message = message;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogMessageResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  message: ");

        sb.append(message).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
