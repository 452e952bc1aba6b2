/*
 * Describes one reported power state: the state enum and the numeric ID of the responding device.
 * Each is written under its own JSON key and omitted when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The actual Power State response object
 **/
@ApiModel(description = "The actual Power State response object")
public class PowerState extends CSRModelMessage {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("State")
    @ApiModelProperty(required = false, value = "Power state")
    public StateEnum getState() {
        return state;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }

    public StateEnum state = null;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * A boxed Integer, so an absent DeviceID stays null and is left out of the JSON instead of
     * defaulting to 0.
     */
    public Integer deviceId = null;

    /**
     * Has the same constants as PowerSetStateRequest.StateEnum but is a separate type. Values must
     * be converted by name, for example StateEnum.valueOf(other.name()), not assigned directly.
     */
    public enum StateEnum {
        Off, On, Standby, OnFromStandby
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PowerState {\n");

        sb.append("  State: ").append(state).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
