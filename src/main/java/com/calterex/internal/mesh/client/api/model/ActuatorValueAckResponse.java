/*
 * Wraps a batch of actuator value acknowledgements with a request status and a status URL, under
 * the JSON keys status, status_url and value_ack. StatusEnum constants travel as their names
 * Pending, Completed and TimeOut under Jackson's default enum handling. Null fields are dropped
 * from the JSON through the NON_NULL getters. The ack list starts empty instead of null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of ValueAck API for model Actuator")
public class ActuatorValueAckResponse extends CSRModelMessage {

    /**
     * Status of the request - Pending,Completed or TimeOut
     **/
    public enum StatusEnum {

        Pending,

        Completed,

        TimeOut
    }

    /**
     * Null until set, so a response built without a status carries no status key at all.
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
     * Each element is a full ActuatorValueAck, so a single response can carry acks from several
     * devices, each tagged with its own DeviceID.
     */
    public List<ActuatorValueAck> valueAck = new ArrayList<ActuatorValueAck>();

    /**
     * The actual Actuator ValueAck response object
     * <p/>
     *
     * @return valueAck
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("value_ack")
    @ApiModelProperty(required = false, value = "The actual Actuator ValueAck response object")
    public List<ActuatorValueAck> getValueAck() {
        return valueAck;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public void setStatusUrl(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * Keeps the given list by reference; passing null makes getValueAck return null and drops
     * value_ack from the JSON.
     */
    public void setValueAck(List<ActuatorValueAck> valueAck) {
        this.valueAck = valueAck;
    }


    @Override
    public String toString() {
        // The value_ack line embeds each ack's own multi-line toString inside the list's brackets,
        // so the output spans many lines.
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorValueAckResponse {\n");
        sb.append("  status: ");
        sb.append(status).append("\n");

        sb.append("  status_url: ");
        sb.append(statusUrl).append("\n");
        sb.append("  value_ack: ");
        sb.append(valueAck).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
