/*
 * Reports where a blacklisted device stands, as a StateEnum plus a Long timestamp. Both are null
 * until set and are omitted from the JSON while null. toString appends the fields directly, so
 * unset values print as null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
* Response Object depicting Blacklisted Device State.
**/
@ApiModel(description = "Response Object depicting Blacklisted Device State.")
public class BlacklistDeviceStateResponse extends CSRModelMessage {
    public StateEnum state = null;
    public Long timestamp = null;

    /**
    * State of requested Blacklisted Device
    **/
    @ApiModelProperty(required = false, value = "State of requested Blacklisted Device")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    public StateEnum getState() {
        return state;
    }

    @ApiModelProperty(required = false, value = "")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("timestamp")
    public Long getTimestamp() {
        return timestamp;
    }

    public void setState(StateEnum val) {
        state = val;
    }

    public void setTimestamp(Long val) {
        timestamp = val;
    }


    @Override
    public String toString()  {
        // newBuilderTwo returns the builder that the chained appends extend, so state is written
        // right after its label.
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class BlacklistDeviceStateResponse {\n", "  state: ").append(state).append("\n");
        sb.append("  timestamp: ").append(timestamp).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
    * Defines State
    **/
public enum StateEnum {
        /**
         * Under Jackson's default enum handling the constant names are the wire values, so
         * renaming one changes what clients send and accept.
         */
        Not_Listed, Reset_Not_Sent, Reset_Sent, Reset_Timedout,}
}
