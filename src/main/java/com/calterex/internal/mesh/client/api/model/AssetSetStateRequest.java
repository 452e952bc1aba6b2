/*
 * Request body for setting an asset's broadcast interval, side effects, announce destination,
 * transmit power, announce count and announce repeat interval. The annotated getters map these to
 * the JSON keys Interval, SideEffects, ToDestinationID, TxPower, NumAnnounces and
 * AnnounceInterval. Every field is marked required in the Swagger model, but that annotation only
 * documents the property. All fields start null, and the NON_NULL getters drop any unset field, so
 * a request missing a value goes out without that key. The setters assign without range checks.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetState API for the Asset model")
public class AssetSetStateRequest extends CSRModelMessage {

    /**
     * Starts null like the other fields; set it before sending, because a null value omits the
     * Interval key from the JSON.
     */
    public Integer interval = null;


    /**
     * Interval between asset broadcasts
     * <p/>
     *
     * @return interval
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(required = true, value = "Interval between asset broadcasts")
    public Integer getInterval() {
        return interval;
    }


    public Integer sideEffects = null;


    /**
     * Side effects for this asset
     * <p/>
     *
     * @return sideEffects
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("SideEffects")
    @ApiModelProperty(required = true, value = "Side effects for this asset")
    public Integer getSideEffects() {
        return sideEffects;
    }


    /**
     * Names the destination that announces are sent to, as a plain Integer with no check that it
     * matches a known device.
     */
    public Integer toDestinationId = null;


    /**
     * Asset announce destination
     * <p/>
     *
     * @return toDestinationId
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ToDestinationID")
    @ApiModelProperty(required = true, value = "Asset announce destination")
    public Integer getToDestinationId() {
        return toDestinationId;
    }


    public Integer txPower = null;


    /**
     * Asset TxPower
     * <p/>
     *
     * @return txPower
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("TxPower")
    @ApiModelProperty(required = true, value = "Asset TxPower")
    public Integer getTxPower() {
        return txPower;
    }


    /**
     * Works with announceInterval: the count says how many announces are sent and the other field
     * the time between them, so both are normally set together.
     */
    public Integer numAnnounces = null;


    /**
     * Number of times to send announce
     * <p/>
     *
     * @return numAnnounces
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumAnnounces")
    @ApiModelProperty(required = true, value = "Number of times to send announce")
    public Integer getNumAnnounces() {
        return numAnnounces;
    }


    /**
     * Marked required=true like the rest, yet nothing in this class rejects a null value.
     */
    public Integer announceInterval = null;


    /**
     * Time between announce repeats
     * <p/>
     *
     * @return announceInterval
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("AnnounceInterval")
    @ApiModelProperty(required = true, value = "Time between announce repeats")
    public Integer getAnnounceInterval() {
        return announceInterval;
    }

    public void setAnnounceInterval(Integer announceInterval) {
        this.announceInterval = announceInterval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public void setNumAnnounces(Integer numAnnounces) {
        this.numAnnounces = numAnnounces;
    }

    public void setSideEffects(Integer sideEffects) {
        this.sideEffects = sideEffects;
    }

    public void setToDestinationId(Integer toDestinationId) {
        this.toDestinationId = toDestinationId;
    }

    public void setTxPower(Integer txPower) {
        this.txPower = txPower;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the fields in declaration order under their JSON key names, with unset ones shown
        // as null.
        sb.append("class AssetSetStateRequest {\n").append("  Interval: ");
        sb.append(interval).append("\n");
        sb.append("  SideEffects: ").append(sideEffects).append("\n");
        sb.append("  ToDestinationID: ").append(toDestinationId).append("\n");
        sb.append("  TxPower: ").append(txPower).append("\n");
        sb.append("  NumAnnounces: ").append(numAnnounces).append("\n");
        sb.append("  AnnounceInterval: ").append(announceInterval).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
