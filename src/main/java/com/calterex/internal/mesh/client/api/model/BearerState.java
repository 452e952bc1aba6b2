/*
 * Holds one device's bearer settings as a Jackson and Swagger bean. It has four nullable Integer
 * fields, each exposed by an annotated getter: JsonProperty gives the wire key, and the NON_NULL
 * rule drops the key from output while the field is unset. Setters overwrite the fields directly
 * with no range check. toString builds a labelled dump through MeshStringUtils helpers. This is
 * the element type of the state list in BearerStateResponse.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import app.mesh.util.MeshStringUtils;

/**
* The actual Bearer State response object
**/
@ApiModel(description = "The actual Bearer State response object")
public class BearerState extends CSRModelMessage {
    /**
     * Fields start as null so that, with NON_NULL on every getter, a value never set stays out of
     * the JSON instead of appearing as 0.
     */
    public Integer bearerRelayActive = null;
    public Integer bearerEnabled = null;
    public Integer bearerPromiscuous = null;
    public Integer deviceId = null;

    /**
    * Bitfield of enabled bearers
    **/
    @ApiModelProperty(required = false, value = "Bitfield of enabled bearers")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerEnabled")
    public Integer getBearerEnabled() {
        return bearerEnabled;
    }

    /**
    * Relay all messages, regardless of MAC
    **/
    @ApiModelProperty(required = false, value = "Relay all messages, regardless of MAC")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerPromiscuous")
    public Integer getBearerPromiscuous() {
        return bearerPromiscuous;
    }

    /**
    * Bitfield of active relay bearers
    **/
    @ApiModelProperty(required = false, value = "Bitfield of active relay bearers")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerRelayActive")
    public Integer getBearerRelayActive() {
        return bearerRelayActive;
    }

    /**
    * Id of the responding device
    **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    public void setBearerEnabled(Integer val) {
        bearerEnabled = val;
    }

    public void setBearerPromiscuous(Integer val) {
        bearerPromiscuous = val;
    }

    public void setBearerRelayActive(Integer val) {
        bearerRelayActive = val;
    }

    public void setDeviceId(Integer val) {
        deviceId = val;
    }


    @Override
    public String toString()  {
        // Each helper call after this one receives a field value followed by a newline and the
        // label of the next field. Labels and values pair up only if the calls keep this exact
        // order, so a new field needs its label threaded into the previous call.
        StringBuilder sb = MeshStringUtils.newBuilderTwo("class BearerState {\n", "  BearerRelayActive: ");
        MeshStringUtils.appendBoxedTwo(sb, bearerRelayActive, "\n", "  BearerEnabled: ");
        MeshStringUtils.appendBoxedTwo(sb, bearerEnabled,  "\n", "  BearerPromiscuous: ");
        MeshStringUtils.appendBoxedTwo(sb,   bearerPromiscuous,  "\n", "  DeviceID: ");
        return MeshStringUtils.appendBoxedAndTwo(sb,    deviceId,  "\n", "}\n");
    }
}
