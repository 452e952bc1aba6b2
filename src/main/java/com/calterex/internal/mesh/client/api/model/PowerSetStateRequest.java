/*
 * Carries the target power state for a Power SetState request in one enum field, serialized under
 * the JSON key State.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Request Object for SetState API for the Power model
 **/
@ApiModel(description = "Request Object for SetState API for the Power model")
public class PowerSetStateRequest extends CSRModelMessage {

    /**
     * Swagger marks State as required, but nothing here enforces it. While state is null, NON_NULL
     * drops the key from the JSON entirely.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("State")
    @ApiModelProperty(required = true, value = "State to set")
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }

    public StateEnum state = null;

    /**
     * Jackson by default matches these constant names exactly and case-sensitively, so the JSON
     * "On" maps to On while "on" fails.
     */
    public enum StateEnum {
        Off, On, Standby, OnFromStandby
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerSetStateRequest {\n");

        sb.append("  State: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
