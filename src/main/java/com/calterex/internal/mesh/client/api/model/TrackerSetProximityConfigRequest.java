/*
 * Request body for the Tracker SetProximityConfig call. It carries three signed RSSI thresholds in
 * dBm for zones 0 to 2, how long a cached entry lives, an offset and a factor for turning RSSI
 * into a delay, and the destination id for asset reports. Each value is a nullable Integer written
 * under its capitalized JSON key and left out when null. The defaults quoted on the getters appear
 * only in the documentation: every field starts as null, so a caller must set each value to have
 * it sent.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * TrackerSetProximityConfigRequest
 */
@ApiModel(description = "Request Object for SetProximityConfig API for the Tracker model")
public class TrackerSetProximityConfigRequest extends CSRModelMessage {
  /**
   * The documented defaults run -60, -83 and -100, each weaker than the last from zone 0 to zone
   * 2. Nothing here checks that a caller keeps that order.
   */
  public Integer zone0RssiThreshold = null;
  public Integer zone1RssiThreshold = null;
  public Integer zone2RssiThreshold = null;
  /**
   * Measured in seconds; the documented default of 600 equals ten minutes.
   */
  public Integer cacheDeleteInterval = null;
  /**
   * No delay is computed in this class from this value or delayFactor; both are only stored and
   * serialized.
   */
  public Integer delayOffset = null;
  public Integer delayFactor = null;
  /**
   * A destination id whose documented default is 0. Like the other fields it stays null, and is
   * omitted, until set.
   */
  public Integer reportDest = null;

  /**
   * How long until cached entry is deleted (seconds). Default 600
   **/
  @ApiModelProperty(required = true, value = "How long until cached entry is deleted (seconds). Default 600")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("CacheDeleteInterval")
  public Integer getCacheDeleteInterval() {
    return cacheDeleteInterval;
  }
  /**
   * Factor for RSSI to delay computation. Default 30
   **/
  @ApiModelProperty(required = true, value = "Factor for RSSI to delay computation. Default 30")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DelayFactor")
  public Integer getDelayFactor() {
    return delayFactor;
  }
  /**
   * Offset value for RSSI to delay computation. Default 60
   **/
  @ApiModelProperty(required = true, value = "Offset value for RSSI to delay computation. Default 60")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DelayOffset")
  public Integer getDelayOffset() {
    return delayOffset;
  }
  /**
   * Destination ID to which asset reports will be sent. Default 0 
   **/
  @ApiModelProperty(required = true, value = "Destination ID to which asset reports will be sent. Default 0 ")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("ReportDest")
  public Integer getReportDest() {
    return reportDest;
  }
  /**
   * Threshold in dBm for Zone 0  (signed). Default -60
   **/
  @ApiModelProperty(required = true, value = "Threshold in dBm for Zone 0  (signed). Default -60")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Zone0RssiThreshold")
  public Integer getZone0RssiThreshold() {
    return zone0RssiThreshold;
  }
  /**
   * Threshold in dBm for Zone 1 (signed). Default -83
   **/
  @ApiModelProperty(required = true, value = "Threshold in dBm for Zone 1 (signed). Default -83")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Zone1RssiThreshold")
  public Integer getZone1RssiThreshold() {
    return zone1RssiThreshold;
  }
  /**
   * Threshold in dBm for Zone 2 (signed). Default -100
   **/
  @ApiModelProperty(required = true, value = "Threshold in dBm for Zone 2 (signed). Default -100")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("Zone2RssiThreshold")
  public Integer getZone2RssiThreshold() {
    return zone2RssiThreshold;
  }

  public void setCacheDeleteInterval(Integer cacheDeleteInterval) {
    this.cacheDeleteInterval = cacheDeleteInterval;
  }

  public void setDelayFactor(Integer delayFactor) {
    this.delayFactor = delayFactor;
  }

  public void setDelayOffset(Integer delayOffset) {
    this.delayOffset = delayOffset;
  }

  public void setReportDest(Integer reportDest) {
    this.reportDest = reportDest;
  }

  /**
   * Stores whatever it is given, including null or a positive number. No threshold is
   * range-checked or compared with the other two.
   */
  public void setZone0RssiThreshold(Integer zone0RssiThreshold) {
    this.zone0RssiThreshold = zone0RssiThreshold;
  }

  public void setZone1RssiThreshold(Integer zone1RssiThreshold) {
    this.zone1RssiThreshold = zone1RssiThreshold;
  }

  public void setZone2RssiThreshold(Integer zone2RssiThreshold) {
    this.zone2RssiThreshold = zone2RssiThreshold;
  }


  @Override
  public String toString()  {
    // Lines follow declaration order: the three thresholds, then cache interval, offset, factor
    // and destination. This differs from the alphabetical order of the getters, and unset values
    // print as null.
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerSetProximityConfigRequest {\n");
    
    sb.append("  Zone0RssiThreshold: ").append(zone0RssiThreshold).append("\n");
    sb.append("  Zone1RssiThreshold: ").append(zone1RssiThreshold).append("\n");
    sb.append("  Zone2RssiThreshold: ").append(zone2RssiThreshold).append("\n");
    sb.append("  CacheDeleteInterval: ").append(cacheDeleteInterval).append("\n");
    sb.append("  DelayOffset: ").append(delayOffset).append("\n");
    sb.append("  DelayFactor: ").append(delayFactor).append("\n");
    sb.append("  ReportDest: ").append(reportDest).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
