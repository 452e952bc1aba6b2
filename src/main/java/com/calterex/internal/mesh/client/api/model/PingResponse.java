/*
 * Holds one device's reply to a ping: the arbitrary data it carries, the time-to-live and signal
 * strength measured on receipt, and the device id. Each getter sets a JSON key (ArbitraryData,
 * TTLAtRx, RSSIAtRx, DeviceID), and null values are left out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the structure of the Model PingResponse
 */
@ApiModel(description = "The actual Ping Response response object")
public class PingResponse extends CSRModelMessage {
  /**
   * Starts as an empty list, so ArbitraryData is written as [] rather than dropped, unless it is
   * set to null.
   */
  public List<Integer> arbitraryData = new ArrayList<Integer>();
  /**
   * Like the other Integer fields, starts null and is omitted from the JSON until setTTLAtRx
   * supplies a value.
   */
  public Integer ttlAtRx = null;
  /**
   * Nullable Integer stored as received, with no unit or range applied in this class. An absent
   * reading is told apart from a reading of 0 only by null.
   */
  public Integer rssiAtRx = null;
  public Integer deviceId = null;


	/**
	 * Arbitrary data
	 **/
  @ApiModelProperty(value = "Arbitrary data")
  @JsonProperty("ArbitraryData")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public List<Integer> getArbitraryData() {
    return arbitraryData;
  }

	/**
	 * Id of the responding device
	 **/
  @ApiModelProperty(value = "Id of the responding device")
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getDeviceId() {
    return deviceId;
  }
	/**
	 * Receiver signal strength when received
	 **/
  @ApiModelProperty(value = "Receiver signal strength when received")
  @JsonProperty("RSSIAtRx")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getRSSIAtRx() {
    return rssiAtRx;
  }
	/**
	 * Time to live when received
	 **/
  @ApiModelProperty(value = "Time to live when received")
  @JsonProperty("TTLAtRx")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public Integer getTTLAtRx() {
    return ttlAtRx;
  }
  

	public void setArbitraryData(List<Integer> arbitraryData) {
		this.arbitraryData = arbitraryData;
	}
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
	public void setRSSIAtRx(Integer rssiAtRx) {
		this.rssiAtRx = rssiAtRx;
	}
	public void setTTLAtRx(Integer ttlAtRx) {
		this.ttlAtRx = ttlAtRx;
	}
	
	@Override
	public String toString() {
		// Prints fields in the order data, TTL, RSSI, device id. Each unset Integer shows as null,
		// and the list uses its own toString.
		StringBuilder sb = new StringBuilder();
		sb.append("class PingResponse {\n");
		sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
		sb.append("  TTLAtRx: ").append(ttlAtRx).append("\n");
		sb.append("  RSSIAtRx: ").append(rssiAtRx).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
