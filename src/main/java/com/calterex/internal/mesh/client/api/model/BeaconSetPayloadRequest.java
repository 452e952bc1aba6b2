package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one payload segment. Payload is the only property marked required; the others may stay
 * null and are then left out of the JSON.
 */
@ApiModel(description = "Request Object for SetPayload API for the Beacon model")
public class BeaconSetPayloadRequest extends CSRModelMessage {
    /**
     * Same constants and order as BeaconSetPayload.BeaconTypeEnum, but a separate type. Keep the
     * order in step with codes 0x00..0x05, and map between the two by name.
     */
    public enum BeaconTypeEnum{
        CSR,
        iBeacon,
        Eddystone_URL,
        Eddystone_UID,
        LTE_direct,
        Lumicast
    }
    
    public Integer payloadId = null;
    public BeaconTypeEnum beaconType = null;
    /**
     * Values 0x00..0xBF index raw advert data and 0xC0..0xFF index non-advertising data, so one
     * offset selects both the region and the position.
     */
    public Integer payloadOffset = null;
    /**
     * Described as at most 4 bytes. Nothing here checks the length, so segmenting is up to the
     * caller.
     */
    public List<Integer> payload = new ArrayList<Integer>();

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
     * Payload data - up to 4 bytes total (segmented)
     * @return payload
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("Payload")
	@ApiModelProperty(required = true, value = "Payload data - up to 4 bytes total (segmented)")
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
        StringBuilder sb = new StringBuilder("class BeaconSetPayloadRequest {\n");
        sb.append("  PayloadID: ");
        sb.append(payloadId).append("\n");
        sb.append("  BeaconType: ");
        sb.append(beaconType
        ).append("\n");
        sb.append("  PayloadOffset: ");
        sb.append(payloadOffset).append("\n");
        sb.append("  Payload: ");
        sb.append(payload).append("\n");
        return sb.append("}\n").toString();
    }
}
