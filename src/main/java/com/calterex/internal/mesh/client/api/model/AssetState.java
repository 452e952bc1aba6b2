/*
 * Holds an asset's reported state: the same six settings that AssetSetStateRequest carries, plus
 * the id of the responding device. The annotated getters map the fields to the JSON keys
 * AnnounceInterval, DeviceID, Interval, NumAnnounces, SideEffects, ToDestinationID and TxPower.
 * Unlike the request, every property is marked optional, so a device may report only some of them.
 * The NON_NULL getters drop any unset field. All fields are boxed Integers that start null, and
 * the setters assign without checks.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Asset State response object")
public class AssetState extends CSRModelMessage {

    /**
     * Null until a value is reported; while null, AnnounceInterval is left out of the JSON.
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
    @ApiModelProperty(required = false, value = "Time between announce repeats")
    public Integer getAnnounceInterval() {
        return announceInterval;
    }


    /**
     * Identifies which device sent this state, which lets a list of states in AssetStateResponse
     * be told apart.
     */
    public Integer deviceId = null;


    /**
     * Id of the responding device
     * <p/>
     *
     * @return deviceId
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }


    public Integer interval = null;


    /**
     * Interval between asset broadcasts
     * <p/>
     *
     * @return interval
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    @ApiModelProperty(required = false, value = "Interval between asset broadcasts")
    public Integer getInterval() {
        return interval;
    }


    public Integer numAnnounces = null;


    /**
     * Number of times to send announce
     * <p/>
     *
     * @return numAnnounces
     **/
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumAnnounces")
    @ApiModelProperty(required = false, value = "Number of times to send announce")
    public Integer getNumAnnounces() {
        return numAnnounces;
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
    @ApiModelProperty(required = false, value = "Side effects for this asset")
    public Integer getSideEffects() {
        return sideEffects;
    }


    /**
     * Reports the announce destination as stored on the device; nothing here compares it with any
     * requested value.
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
    @ApiModelProperty(required = false, value = "Asset announce destination")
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
    @ApiModelProperty(required = false, value = "Asset TxPower")
    public Integer getTxPower() {
        return txPower;
    }

    public void setAnnounceInterval(Integer announceInterval) {
        this.announceInterval = announceInterval;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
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

    /**
     * Assigns to the field directly; the parameter's different name does not change which field is
     * set.
     */
    public void setTxPower(Integer transmitPower) {
        txPower = transmitPower;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lists the settings in the same order as AssetSetStateRequest's toString and adds
        // DeviceID last, so the two outputs can be compared line by line.
        sb.append("class AssetState {\n").append("  Interval: ");
        sb.append(interval).append("\n");
        sb.append("  SideEffects: ").append(sideEffects).append("\n");
        sb.append("  ToDestinationID: ").append(toDestinationId).append("\n");
        sb.append("  TxPower: ").append(txPower).append("\n");
        sb.append("  NumAnnounces: ").append(numAnnounces).append("\n");
        sb.append("  AnnounceInterval: ").append(announceInterval).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
