/*
 * Request body for the Beacon SetStatus call, naming one beacon type and its transmit timing, mesh
 * wakeup schedule and transmit power. Every value is a nullable wrapper that starts as null.
 * Jackson writes only the values that were set, under the keys given in @JsonProperty, even though
 * the Swagger annotations mark all five as required. Nothing in the class checks the documented
 * ranges. toString lists the values for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetStatus API for the Beacon model")
public class BeaconSetStatusRequest extends CSRModelMessage {
    /**
     * Constants are declared in the order of the codes documented on getBeaconType, so ordinal()
     * lines up with that list: Eddystone_URL has ordinal 2, matching 0x02. Jackson itself writes
     * the name by default, e.g. "Eddystone_URL", not the number.
     */
    public enum BeaconTypeEnum{
        CSR,
        iBeacon,
        Eddystone_URL,
        Eddystone_UID,
        LTE_direct,
        Lumicast
    }

    public BeaconTypeEnum beaconType = null;
    /**
     * In hundredths of a second: 100 means one transmission per second and 50 means two per
     * second. 0 stops this beacon type; values above 100 are outside the documented range but are
     * not rejected here.
     */
    public Integer beaconInterval = null;
    /**
     * In minutes between wakeups; per the documented range 1..N, 0 is not a valid value, but
     * nothing here rejects it.
     */
    public Integer meshInterval = null;
    /**
     * In units of ten seconds, so 6 keeps the node meshing for 60 seconds.
     */
    public Integer meshTime = null;
    /**
     * Signed dBm within -127..+127, e.g. -20 for a low-power setting. It is held as a plain
     * Integer, so out-of-range values pass through unchanged.
     */
    public Integer txPower = null;

    /**
     * Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.
     * @return beaconInterval
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BeaconInterval")
	@ApiModelProperty(required = true, value = "Time between beacon transmissions in 100ths of seconds (0..100). Setting this to 0 stops that beacon type transmitting.")
    public Integer getBeaconInterval() {
        return beaconInterval;
    }

    /**
     * 0x00&#x3D;CSR, 0x01&#x3D;iBeacon, 0x02&#x3D;Eddystone URL, 0x03&#x3D;Eddystone UID, 0x04&#x3D;LTE direct, 0x05&#x3D;Lumicast.
     * @return beaconType
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("BeaconType")
	@ApiModelProperty(required = true, value = "0x00=CSR, 0x01=iBeacon, 0x02=Eddystone URL, 0x03=Eddystone UID, 0x04=LTE direct, 0x05=Lumicast.")
    public BeaconTypeEnum getBeaconType() {
        return beaconType;
    }

    /**
     * How many minutes between mesh wakeups (1..N).
     * @return meshInterval
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("MeshInterval")
	@ApiModelProperty(required = true, value = "How many minutes between mesh wakeups (1..N).")
    public Integer getMeshInterval() {
        return meshInterval;
    }

    /**
     * How long node stays as a mesh node (10s of seconds).
     * @return meshTime
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("MeshTime")
	@ApiModelProperty(required = true, value = "How long node stays as a mesh node (10s of seconds).")
    public Integer getMeshTime() {
        return meshTime;
    }

    /**
     * -127..+127 dbM.
     * @return txPower
     */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("TXPower")
	@ApiModelProperty(required = true, value = "-127..+127 dbM.")
    public Integer getTXPower() {
        return txPower;
    }

    public void setBeaconInterval(Integer beaconInterval) {
        this.beaconInterval = beaconInterval;
    }

    public void setBeaconType(BeaconTypeEnum beaconType) {
        this.beaconType = beaconType;
    }

    public void setMeshInterval(Integer meshInterval) {
        this.meshInterval = meshInterval;
    }

    public void setMeshTime(Integer meshTime) {
        this.meshTime = meshTime;
    }

    public void setTXPower(Integer txPower) {
        this.txPower = txPower;
    }


    @Override
    public String toString()  {
        // Prints the enum name (or "null") for BeaconType and the raw integers for the rest, using
        // the JSON key names as labels.
        StringBuilder sb = new StringBuilder("class BeaconSetStatusRequest {\n");
        sb.append("  BeaconType: ");
        sb.append(beaconType
        ).append("\n");
        sb.append("  BeaconInterval: ");
        sb.append(beaconInterval).append("\n");
        sb.append("  MeshInterval: ");
        sb.append(meshInterval).append("\n");
        sb.append("  MeshTime: ");
        sb.append(meshTime).append("\n");
        sb.append("  TXPower: ");
        sb.append(txPower).append("\n");
        return sb.append("}\n").toString();
    }
}
