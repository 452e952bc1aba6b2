package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One device's reply within a SetPayload response. DeviceID identifies the responder.
 */
@ApiModel(description = "The actual Beacon SetPayload response object")
public class BeaconSetPayload extends CSRModelMessage {
    /**
     * Declaration order matches the BeaconType codes, CSR=0x00 through Lumicast=0x05, so each
     * ordinal equals its code. Jackson still uses the names on the wire. This is a separate type
     * from the same-named enums in the request classes, so converting between them has to go by
     * name.
     */
    public enum BeaconTypeEnum{
        CSR,
        iBeacon,
        Eddystone_URL,
        Eddystone_UID,
        LTE_direct,
        Lumicast
    }

    /**
     * Lets the beacon tell whether it already holds this payload and can skip the update.
     */
    public Integer payloadId = null;
    public BeaconTypeEnum beaconType = null;
    /**
     * One byte. 0x00..0xBF indexes the raw advert data and 0xC0..0xFF the non-advertising data.
     * For example, 0x10 is byte 16 of the advert data.
     */
    public Integer payloadOffset = null;
    /**
     * Described as at most 4 bytes per message, with longer payloads sent in segments. The list
     * itself enforces no limit.
     */
    public List<Integer> payload = new ArrayList<Integer>();
    public Integer deviceId = null;

    /**
     * 0x00&#x3D;CSR, 0x01&#x3D;iBeacon, 0x02&#x3D;Eddystone URL, 0x03&#x3D;Eddystone UID, 0x04&#x3D;LTE direct, 0x05&#x3D;Lumicast.
     * @return beaconType
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BeaconType")
	@ApiModelProperty(required = false, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
    public BeaconTypeEnum getBeaconType() {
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
     * Payload data - up to 4 bytes total (segmented)
     * @return payload
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("Payload")
	@ApiModelProperty(required = false, value = "Payload data - up to 4 bytes total (segmented)")
    public List<Integer> getPayload() {
        return payload;
    }

    /**
     * ID of this payload (so beacon can know whether it needs to update).
     * @return payloadId
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("PayloadID")
	@ApiModelProperty(required = false, value = "ID of this payload (so beacon can know whether it needs to update).")
    public Integer getPayloadId() {
        return payloadId;
    }

    /**
     * Offset into Payload. If this number is 0..0xBF then it is an offset into the raw advert data. If this number is 0xC0.0xFF then it is an offset into non-advertising data (e.g. crypto information).
     * @return payloadOffset
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("PayloadOffset")
	@ApiModelProperty(required = false, value = "Offset into Payload. If this number is 0..0xBF then it is an offset into the raw advert data. If this number is 0xC0.0xFF then it is an offset into non-advertising data (e.g. crypto information).")
    public Integer getPayloadOffset() {
        return payloadOffset;
    }

    public void setBeaconType(BeaconTypeEnum beaconType) {
        this.beaconType = beaconType;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setPayload(List<Integer> payload) {
        this.payload = payload;
    }

    public void setPayloadId(Integer payloadId) {
        this.payloadId = payloadId;
    }

    public void setPayloadOffset(Integer payloadOffset) {
        this.payloadOffset = payloadOffset;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder("class BeaconSetPayload {\n");
        sb.append("  PayloadID: ");
        sb.append(payloadId).append("\n");
        sb.append("  BeaconType: ");
        sb.append(beaconType
        ).append("\n");
        sb.append("  PayloadOffset: ");
        sb.append(payloadOffset).append("\n");
        sb.append("  Payload: ");
        sb.append(payload).append("\n");
        sb.append("  DeviceID: ");
        sb.append(deviceId).append("\n");
        return sb.append("}\n").toString();
    }
}
