/*
 * Holds one light's reported state: power, level, red, green and blue values, colour temperature,
 * a supported-behaviour bit field and the responding device id. It is the element type of the
 * state list in LightStateResponse. Its getters are NON_NULL and marked optional, so a field the
 * reply did not carry stays null and is left out if the object is written back to JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Light State response object")
public class LightState   extends CSRModelMessage {
	
	/**
	* Gets or Sets Power
	*/
	public enum PowerEnum {
	  /**
	   * This enum has the same four constants as LightSetPowerLevelRequest.PowerEnum but is a
	   * distinct type, so values cannot be passed between the two without mapping, for example via
	   * valueOf(name()).
	   */
	  Off,
	  
	  On,
	  
	  Standby,
	  
	  OnFromStandby,
	  
	}
	
	public PowerEnum power = null;
	public Integer level = null;
	public Integer red = null;
	public Integer green = null;
	public Integer blue = null;
	public Integer colorTemperature = null;
	/**
	 * Supports is kept as a raw Integer; no bits are named or tested in this class, so callers do
	 * their own masking.
	 */
	public Integer supports = null;
	/**
	 * DeviceID is the only field here that ties an entry to the device that sent it.
	 */
	public Integer deviceId = null;
	
	/**
	 * Blue light level
	 **/
	@JsonProperty("Blue")	
	@ApiModelProperty(required = false, value = "Blue light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getBlue() {
		return blue;
	}
	/**
	 * Colour temperature
	 **/
	@JsonProperty("ColorTemperature")	
	@ApiModelProperty(required = false, value = "Colour temperature")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getColorTemperature() {
		return colorTemperature;
	}
	/**
	 * Id of the responding device
	 **/
	@JsonProperty("DeviceID")	
	@ApiModelProperty(required = false, value = "Id of the responding device")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getDeviceId() {
		return deviceId;
	}
	/**
	 * Green light level
	 **/
	@JsonProperty("Green")	
	@ApiModelProperty(required = false, value = "Green light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getGreen() {
		return green;
	}
	/**
	 * Light level
	 **/
	@JsonProperty("Level")	
	@ApiModelProperty(required = false, value = "Light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getLevel() {
		return level;
	}
	/**
	 * Power state
	 **/
	@JsonProperty("Power")	
	@ApiModelProperty(required = false, value = "Power state")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public PowerEnum getPower() {
		return power;
	}
	/**
	 * Red light level
	 **/
	@JsonProperty("Red")	
	@ApiModelProperty(required = false, value = "Red light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getRed() {
		return red;
	}
	/**
	 * Bit field of supported light behaviour
	 **/
	@JsonProperty("Supports")	
	@ApiModelProperty(required = false, value = "Bit field of supported light behaviour")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getSupports() {
		return supports;
	}
	/**
	 * Setters store values unchanged; none checks a range or relates one field to another.
	 */
	public void setBlue(Integer blue) {
		this.blue = blue;
	}
	public void setColorTemperature(Integer colorTemperature) {
		this.colorTemperature = colorTemperature;
	}
	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}
	public void setGreen(Integer green) {
		this.green = green;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setPower(PowerEnum power) {
		this.power = power;
	}
	public void setRed(Integer red) {
		this.red = red;
	}
	public void setSupports(Integer supports) {
		this.supports = supports;
	}
	
	

	/**
	 * Prints all eight values under their JSON names, and each unset Integer or enum prints as
	 * null. The toString of LightStateResponse nests this output when it prints its list.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightState {\n")
				.append("  Power: ").append(power).append("\n")
				.append("  Level: ").append(level).append("\n")
				.append("  Red: ").append(red).append("\n")
				.append("  Green: ").append(green).append("\n")
				.append("  Blue: ").append(blue).append("\n")
				.append("  ColorTemperature: ").append(colorTemperature).append("\n")		
				.append("  Supports: ").append(supports).append("\n")	
				.append("  DeviceID: ").append(deviceId).append("\n")	
				.append("}\n");
		return sb.toString();
	}
	
	


}
