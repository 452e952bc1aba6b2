package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**Request Object for SetConfig API for the Tuning model*/
@ApiModel(description = "Request Object for SetConfig API for the Tuning model")
public class TuningSetConfigRequest extends CSRModelMessage {
  
  /**
   * Default is 14. See tuning doc for explanation
   **/
  public Integer numeratorHighTrafficNeighRatio = null;
  
  /**
   * Default is 12. See tuning doc for explanation
   **/
  public Integer numeratorNormalTrafficNeighRatio = null;
  
  /**
   * Default is 10. See tuning doc for explanation
   **/
  public Integer denominatorTrafficNeighRatio = null;
  
  /**
   * Default is 60. Set to 0 to disable/suspend tuning
   **/
  public Integer normalGoalValue = null;
  
  /**
   * Default is 75. Set to 254 to suspend, 255 to disable tuning
   **/
  public Integer highGoalValue = null;
  
  /**
   * Duty cycle 1..100% or 101..255 (x-100) per mille
   **/
  public Integer currentScanDutyCycle = null;
  
  /**
   * Whether ack required
   **/
  public AckRequestEnum ackRequest = null;

  
  /**
   * Default is 14. See tuning doc for explanation
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumeratorHighTrafficNeighRatio")
  @ApiModelProperty(required = false, value = "Default is 14. See tuning doc for explanation")
  public Integer getNumeratorHighTrafficNeighRatio() {
    // Every field starts null and NON_NULL omits nulls, so only values set explicitly are sent. An
    // unset field is left out rather than sent as its default.
    return numeratorHighTrafficNeighRatio;
  }
  
  /**
   * Default is 12. See tuning doc for explanation
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NumeratorNormalTrafficNeighRatio")
  @ApiModelProperty(required = false, value = "Default is 12. See tuning doc for explanation")
  public Integer getNumeratorNormalTrafficNeighRatio() {
    return numeratorNormalTrafficNeighRatio;
  }
  
  /**
   * Default is 10. See tuning doc for explanation
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("DenominatorTrafficNeighRatio")
  @ApiModelProperty(required = false, value = "Default is 10. See tuning doc for explanation")
  public Integer getDenominatorTrafficNeighRatio() {
    // Both numerators share this denominator. With the defaults, 14/10 gives a high-traffic ratio
    // of 1.4 and 12/10 a normal ratio of 1.2.
    return denominatorTrafficNeighRatio;
  }
  
  /**
   * Default is 60. Set to 0 to disable/suspend tuning
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("NormalGoalValue")
  @ApiModelProperty(required = false, value = "Default is 60. Set to 0 to disable/suspend tuning")
  public Integer getNormalGoalValue() {
    // Zero here disables or suspends tuning, so it is not a neutral value. Leave the field null to
    // omit it.
    return normalGoalValue;
  }
  
  /**
   * Default is 75. Set to 254 to suspend, 255 to disable tuning
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("HighGoalValue")
  @ApiModelProperty(required = false, value = "Default is 75. Set to 254 to suspend, 255 to disable tuning")
  public Integer getHighGoalValue() {
    // A computed goal that reaches 254 or 255 would suspend or disable tuning instead of setting a
    // goal.
    return highGoalValue;
  }
  
  /**
   * Duty cycle 1..100% or 101..255 (x-100) per mille
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("CurrentScanDutyCycle")
  @ApiModelProperty(required = false, value = "Duty cycle 1..100% or 101..255 (x-100) per mille")
  public Integer getCurrentScanDutyCycle() {
    // Values above 100 switch units. For example, 150 means 50 per mille (5%), while 50 means 50%.
    // Zero lies outside both stated ranges.
    return currentScanDutyCycle;
  }
  
  /**
   * Whether ack required
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("AckRequest")
  @ApiModelProperty(required = false, value = "Whether ack required")
  public AckRequestEnum getAckRequest() {
    return ackRequest;
  }

  
  /**
   * Default is 14. See tuning doc for explanation
   **/
  public void setNumeratorHighTrafficNeighRatio(Integer numeratorHighTrafficNeighRatio) {
    this.numeratorHighTrafficNeighRatio = numeratorHighTrafficNeighRatio;
  }
  
  /**
   * Default is 12. See tuning doc for explanation
   **/
  public void setNumeratorNormalTrafficNeighRatio(Integer numeratorNormalTrafficNeighRatio) {
    this.numeratorNormalTrafficNeighRatio = numeratorNormalTrafficNeighRatio;
  }
  
  /**
   * Default is 10. See tuning doc for explanation
   **/
  public void setDenominatorTrafficNeighRatio(Integer denominatorTrafficNeighRatio) {
    this.denominatorTrafficNeighRatio = denominatorTrafficNeighRatio;
  }
  
  /**
   * Default is 60. Set to 0 to disable/suspend tuning
   **/
  public void setNormalGoalValue(Integer normalGoalValue) {
    this.normalGoalValue = normalGoalValue;
  }
  
  /**
   * Default is 75. Set to 254 to suspend, 255 to disable tuning
   **/
  public void setHighGoalValue(Integer highGoalValue) {
    this.highGoalValue = highGoalValue;
  }
  
  /**
   * Duty cycle 1..100% or 101..255 (x-100) per mille
   **/
  public void setCurrentScanDutyCycle(Integer currentScanDutyCycle) {
    // No range check is made here, so values outside 1..255 are stored and sent as given.
    this.currentScanDutyCycle = currentScanDutyCycle;
  }
  
  /**
   * Whether ack required
   **/
  public void setAckRequest(AckRequestEnum ackRequest) {
    this.ackRequest = ackRequest;
  }

  
  
  /**
   * Unset fields print as null, which tells an unset value apart from zero.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningSetConfigRequest {\n");
    
    sb.append("  NumeratorHighTrafficNeighRatio: ").append(numeratorHighTrafficNeighRatio).append("\n");
    sb.append("  NumeratorNormalTrafficNeighRatio: ").append(numeratorNormalTrafficNeighRatio).append("\n");
    sb.append("  DenominatorTrafficNeighRatio: ").append(denominatorTrafficNeighRatio).append("\n");
    sb.append("  NormalGoalValue: ").append(normalGoalValue).append("\n");
    sb.append("  HighGoalValue: ").append(highGoalValue).append("\n");
    sb.append("  CurrentScanDutyCycle: ").append(currentScanDutyCycle).append("\n");
    sb.append("  AckRequest: ").append(ackRequest).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * Jackson serializes these by constant name, so the JSON values are the strings False and True
   * with those capitals, not JSON booleans.
   */
  public enum AckRequestEnum {
     False, True,  
  };
}
