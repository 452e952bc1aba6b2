/*
 * Holds one device's acknowledgement of its tuning settings: two numerator values and a shared
 * denominator for the TrafficNeigh ratio, the normal and high goal values, the scan duty cycle in
 * use, and the responding device id. All seven are optional Integers that Jackson writes under
 * their capitalized keys and omits when null. The getters carry the documentation, the setters are
 * plain assignments, and toString lists every field.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * TuningAckConfig
 */
@ApiModel(description = "The actual Tuning AckConfig response object")
public class TuningAckConfig extends CSRModelMessage {
  /**
   * Both numerator fields share denominatorTrafficNeighRatio. With the documented defaults they
   * are 14 and 12 over 10.
   */
  public Integer numeratorHighTrafficNeighRatio = null;
  public Integer numeratorNormalTrafficNeighRatio = null;
  public Integer denominatorTrafficNeighRatio = null;
  /**
   * The documented defaults are 60 for normal and 75 for high. Nothing in this class requires high
   * to stay above normal.
   */
  public Integer normalGoalValue = null;
  public Integer highGoalValue = null;
  /**
   * One number holds two encodings: 1 to 100 is a percentage, and 101 to 255 is x minus 100 per
   * mille. So 100 means 100%, while 150 means 50 per mille, that is 5%.
   */
  public Integer currentScanDutyCycle = null;
  /**
   * Identifies the device that sent this acknowledgement. Unlike the tuning values, it has no
   * documented default.
   */
  public Integer deviceId = null;

  /**
   * Duty cycle 1..100% or 101..255 (x-100) per mille
   **/
  @ApiModelProperty(required = false, value = "Duty cycle 1..100% or 101..255 (x-100) per mille")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("CurrentScanDutyCycle")
  public Integer getCurrentScanDutyCycle() {
    return currentScanDutyCycle;
  }
  /**
   * Default is 10. See tuning doc for explanation
   **/
  @ApiModelProperty(required = false, value = "Default is 10. See tuning doc for explanation")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DenominatorTrafficNeighRatio")
  public Integer getDenominatorTrafficNeighRatio() {
    return denominatorTrafficNeighRatio;
  }
  /**
   * Id of the responding device
   **/
  @ApiModelProperty(required = false, value = "Id of the responding device")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }
  /**
   * Default is 75. See tuning doc for explanation
   **/
  @ApiModelProperty(required = false, value = "Default is 75. See tuning doc for explanation")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("HighGoalValue")
  public Integer getHighGoalValue() {
    return highGoalValue;
  }
  /**
   * Default is 60. See tuning doc for explanation
   **/
  @ApiModelProperty(required = false, value = "Default is 60. See tuning doc for explanation")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NormalGoalValue")
  public Integer getNormalGoalValue() {
    return normalGoalValue;
  }
  /**
   * Default is 14. See tuning doc for explanation
   **/
  @ApiModelProperty(required = false, value = "Default is 14. See tuning doc for explanation")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumeratorHighTrafficNeighRatio")
  public Integer getNumeratorHighTrafficNeighRatio() {
    return numeratorHighTrafficNeighRatio;
  }
  /**
   * Default is 12. See tuning doc for explanation
   **/
  @ApiModelProperty(required = false, value = "Default is 12. See tuning doc for explanation")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumeratorNormalTrafficNeighRatio")
  public Integer getNumeratorNormalTrafficNeighRatio() {
    return numeratorNormalTrafficNeighRatio;
  }

  /**
   * Stores the value unchanged. A 0, a null or a number above 255 is kept as given, since no range
   * check is made against the encoding on the getter.
   */
  public void setCurrentScanDutyCycle(Integer currentScanDutyCycle) {
    this.currentScanDutyCycle = currentScanDutyCycle;
  }

  public void setDenominatorTrafficNeighRatio(Integer denominatorTrafficNeighRatio) {
    this.denominatorTrafficNeighRatio = denominatorTrafficNeighRatio;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public void setHighGoalValue(Integer highGoalValue) {
    this.highGoalValue = highGoalValue;
  }

  public void setNormalGoalValue(Integer normalGoalValue) {
    this.normalGoalValue = normalGoalValue;
  }

  public void setNumeratorHighTrafficNeighRatio(Integer numeratorHighTrafficNeighRatio) {
    this.numeratorHighTrafficNeighRatio = numeratorHighTrafficNeighRatio;
  }

  public void setNumeratorNormalTrafficNeighRatio(Integer numeratorNormalTrafficNeighRatio) {
    this.numeratorNormalTrafficNeighRatio = numeratorNormalTrafficNeighRatio;
  }


  @Override
  public String toString()  {
    // Printing follows declaration order, so the numerators and denominator come first and
    // DeviceID last. Each unset value shows as null.
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningAckConfig {\n");
    
    sb.append("  NumeratorHighTrafficNeighRatio: ").append(numeratorHighTrafficNeighRatio).append("\n");
    sb.append("  NumeratorNormalTrafficNeighRatio: ").append(numeratorNormalTrafficNeighRatio).append("\n");
    sb.append("  DenominatorTrafficNeighRatio: ").append(denominatorTrafficNeighRatio).append("\n");
    sb.append("  NormalGoalValue: ").append(normalGoalValue).append("\n");
    sb.append("  HighGoalValue: ").append(highGoalValue).append("\n");
    sb.append("  CurrentScanDutyCycle: ").append(currentScanDutyCycle).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
