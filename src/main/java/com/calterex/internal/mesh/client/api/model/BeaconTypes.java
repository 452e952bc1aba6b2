package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * One device's entry in a Types response. DeviceID names the responder.
 */
@ApiModel(description = "The actual Beacon Types response object")
public class BeaconTypes extends CSRModelMessage {
    
    /**
     * A bit mask, not the 0..5 code used by BeaconTypeEnum: bit n stands for code n. So 0x05 means
     * CSR plus Eddystone URL, and 0x22 means iBeacon plus Lumicast.
     */
    public Integer beaconType = null;
    public Integer batteryLevel = null;
    /**
     * Counts whole 10-second steps: 0 is under 10 s and 3 is 30..39 s. 0xFFFF (65535) means
     * nothing has been received since the proxy started, and a report made directly by a beacon is
     * always 0.
     */
    public Integer timeSinceLastMessage = null;
    public Integer deviceId = null;

    /**
     * 0..100 (percent)
     * @return batteryLevel
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BatteryLevel")
	@ApiModelProperty(required = false, value = "0..100 (percent)")
    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * 0x01&#x3D;CSR, 0x02&#x3D;iBeacon, 0x04&#x3D;Eddystone URL, 0x08&#x3D;Eddystone UID, 0x10&#x3D;LTE direct, 0x20&#x3D;Lumicast.
     * @return beaconType
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BeaconType")
	@ApiModelProperty(required = false, value = "0x01=CSR, 0x02=iBeacon, 0x04=Eddystone URL, 0x08=Eddystone UID, 0x10=LTE direct, 0x20=Lumicast.")
    public Integer getBeaconType() {
        return beaconType;
    }

    /**
     * Id of the responding device
     * @return deviceId
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("DeviceID")
	@ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Time in 10s of seconds since last message received. 0 means message received less than 10 seconds ago, 1 means 10..19 seconds and so on. The special value 0xFFFF means no messages have been received from this beacon since the proxy was last started. If this message is received direct from a beacon rather than from a proxy, this field will always be 0.
     * @return timeSinceLastMessage
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TimeSinceLastMessage")
	@ApiModelProperty(required = false, value = "Time in 10s of seconds since last message received. 0 means message received less than 10 seconds ago, 1 means 10..19 seconds and so on. The special value 0xFFFF means no messages have been received from this beacon since the proxy was last started. If this message is received direct from a beacon rather than from a proxy, this field will always be 0.")
    public Integer getTimeSinceLastMessage() {
        return timeSinceLastMessage;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBeaconType(Integer beaconType) {
        this.beaconType = beaconType;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setTimeSinceLastMessage(Integer timeSinceLastMessage) {
        this.timeSinceLastMessage = timeSinceLastMessage;
    }


    @Override
    public String toString()  {
        // Labels are the JSON keys, so log lines can be matched against the wire format.
        StringBuilder sb = new StringBuilder("class BeaconTypes {\n");
        sb.append("  BeaconType: ");
        sb.append(beaconType).append("\n");
        sb.append("  BatteryLevel: ");
        sb.append(batteryLevel).append("\n");
        sb.append("  TimeSinceLastMessage: ");
        sb.append(timeSinceLastMessage).append("\n");
        sb.append("  DeviceID: ");
        sb.append(deviceId).append("\n");
        return sb.append("}\n").toString();
    }
}
