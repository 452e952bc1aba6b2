/*
 * Holds one device's attention reply: whether attention attracting is switched on, for how long,
 * and which device answered. Each value sits in a nullable wrapper or enum field with a plain
 * getter and setter. The Jackson annotations on the getters map the values to the capitalised JSON
 * keys and drop any that are null when writing, and toString prints them as a labelled block.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * The state of attention on the device
 */
@ApiModel(description = "The actual Attention State response object")
public class AttentionState extends CSRModelMessage {
    /**
      * Enable or disable attracting of attention
     */
  public enum AttractAttentionEnum {
    /**
     * Jackson writes and reads enums by constant name by default, so the JSON carries the strings
     * False and True, not boolean literals.
     */
    False,  
    True,  
  };
  public AttractAttentionEnum attractAttention = null;
    /**
      * Duration for attracting attention
     */
  public Integer duration = null;
    /**
      * Id of the responding device
     */
  public Integer deviceId = null;

  @ApiModelProperty(required = false, value = "Enable or disable attracting of attention")
  @JsonProperty("AttractAttention")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public AttractAttentionEnum getAttractAttention() {
    return attractAttention;
  }
  public void setAttractAttention(AttractAttentionEnum attractAttention) {
    this.attractAttention = attractAttention;
  }

  @ApiModelProperty(required = false, value = "Duration for attracting attention")
  @JsonProperty("Duration")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getDuration() {
    return duration;
  }
  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  @ApiModelProperty(required = false, value = "Id of the responding device")
  @JsonProperty("DeviceID")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public Integer getDeviceId() {
    return deviceId;
  }
  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }


  /**
   * Labels each field with its JSON key, and a field that was never set prints as the text null.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AttentionState {\n");

    
    sb.append("  AttractAttention: ").append(attractAttention).append("\n");
    sb.append("  Duration: ").append(duration).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
