/*
 * Carries a power state plus level and timing values for a SetPowerLevel request on the Light
 * model. Every getter is NON_NULL, so only the values that were set appear in the JSON. Swagger
 * marks all five as required, but nothing in this class checks that they were set.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetPowerLevel API for the Light model")
public class LightSetPowerLevelRequest   extends CSRModelMessage {
	
	/**
	* Gets or Sets Power
	*/
	public enum PowerEnum {
	  /**
	   * With Jackson's default enum handling these constant names are the JSON strings, so
	   * renaming one changes the wire value. This enum is a separate type from
	   * LightState.PowerEnum, so a value read from a state reply must be mapped by name, for
	   * example with valueOf(name()), to be reused here.
	   */
	  Off,
	  
	  On,
	  
	  Standby,
	  
	  OnFromStandby,
	  
	}
	
	/**
	 * The three timing fields carry no unit in this class; it passes on whatever numbers callers
	 * set.
	 */
	public PowerEnum power = null;
	public Integer level = null;
	public Integer levelDuration = null;
	public Integer sustain = null;
	public Integer decay = null;
	
	/**
	 * Time over which light will decay to zero light level
	 **/
	@JsonProperty("Decay")	
	@ApiModelProperty(required = true, value = "Time over which light will decay to zero light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getDecay() {
		return decay;
	}
	/**
	 * Light level
	 **/
	@JsonProperty("Level")	
	@ApiModelProperty(required = true, value = "Light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getLevel() {
		return level;
	}
	/**
	 * Time before light reaches desired level
	 **/
	@JsonProperty("LevelDuration")	
	@ApiModelProperty(required = true, value = "Time before light reaches desired level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getLevelDuration() {
		return levelDuration;
	}
	/**
	 * Power state
	 **/
	@JsonProperty("Power")	
	@ApiModelProperty(required = true, value = "Power state")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public PowerEnum getPower() {
		return power;
	}
	/**
	 * Time that light will stay at desired level
	 **/
	@JsonProperty("Sustain")	
	@ApiModelProperty(required = true, value = "Time that light will stay at desired level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getSustain() {
		return sustain;
	}
	public void setDecay(Integer decay) {
		this.decay = decay;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setLevelDuration(Integer levelDuration) {
		this.levelDuration = levelDuration;
	}
	public void setPower(PowerEnum power) {
		this.power = power;
	}
	public void setSustain(Integer sustain) {
		this.sustain = sustain;
	}
	
	

	/**
	 * Prints the fields in declaration order, with an unset field shown as null.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightSetPowerLevelRequest {\n")
				.append("  Power: ").append(power).append("\n")
				.append("  Level: ").append(level).append("\n")
				.append("  LevelDuration: ").append(levelDuration).append("\n")
				.append("  Sustain: ").append(sustain).append("\n")
				.append("  Decay: ").append(decay).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
