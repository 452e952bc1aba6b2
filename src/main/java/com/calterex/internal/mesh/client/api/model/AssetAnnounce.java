/*
 * Holds one asset's announce report: its transmit power, the interval between broadcasts, a
 * side-effects value and the responding device id. The annotated getters map these to the JSON
 * keys TxPower, Interval, SideEffects and DeviceID. Every field is a boxed Integer that starts
 * null, and the NON_NULL getters drop any unset field from the JSON. The setters only assign, so
 * no range is checked here.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Asset Announce response object")
public class AssetAnnounce extends CSRModelMessage {

    /**
     * Null by default, so an announce whose power was never filled in omits TxPower from the JSON.
     */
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


    /**
     * A boxed Integer with no meaning decoded here; callers receive whatever number arrived.
     */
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


    /**
     * Accepts null, which removes DeviceID from the serialized form rather than writing a zero.
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public void setSideEffects(Integer sideEffects) {
        this.sideEffects = sideEffects;
    }

    public void setTxPower(Integer txPower) {
        this.txPower = txPower;
    }

    @Override
    public String toString() {
        // Writes one line per field in declaration order, with null shown as null, so an empty
        // announce prints four lines that each end in null.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("class AssetAnnounce {\n");
        strBuilder.append("  TxPower: ").append(txPower).append("\n");
        strBuilder.append("  Interval: ").append(interval).append("\n");
        strBuilder.append("  SideEffects: ").append(sideEffects).append("\n");
        strBuilder.append("  DeviceID: ").append(deviceId).append("\n");
        strBuilder.append("}\n");
        return strBuilder.toString();
    }
}
