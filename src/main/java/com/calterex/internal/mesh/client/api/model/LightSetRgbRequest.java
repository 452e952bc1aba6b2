/*
 * Carries an overall level, red, green and blue values and a transition time for a SetRgb request
 * on the Light model. Each value starts null, and its NON_NULL getter leaves it out of the JSON
 * until a setter or a direct field write gives it a value. No ranges are checked.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetRgb API for the Light model")
public class LightSetRgbRequest   extends CSRModelMessage {
	
	
	/**
	 * The fields are public, so code can assign them without the setters; the JSON names still
	 * come from the annotations on the getters.
	 */
	public Integer level = null;
	public Integer red = null;
	public Integer green = null;
	public Integer blue = null;
	public Integer colorDuration = null;
	
	/**
	 * Blue light level
	 **/
	@JsonProperty("Blue")	
	@ApiModelProperty(required = true, value = "Blue light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getBlue() {
		return blue;
	}
	/**
	 * Time over which the colour will change
	 **/
	@JsonProperty("ColorDuration")	
	@ApiModelProperty(required = true, value = "Time over which the colour will change")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getColorDuration() {
		return colorDuration;
	}
	/**
	 * Green light level
	 **/
	@JsonProperty("Green")	
	@ApiModelProperty(required = true, value = "Green light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getGreen() {
		return green;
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
	 * Red light level
	 **/
	@JsonProperty("Red")	
	@ApiModelProperty(required = true, value = "Red light level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getRed() {
		return red;
	}
	/**
	 * Setters store their argument as is, so passing null clears a value and drops it from the
	 * next JSON output.
	 */
	public void setBlue(Integer blue) {
		this.blue = blue;
	}
	public void setColorDuration(Integer colorDuration) {
		this.colorDuration = colorDuration;
	}
	public void setGreen(Integer green) {
		this.green = green;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public void setRed(Integer red) {
		this.red = red;
	}
	
	

	/**
	 * Lists the values in field order under their JSON names; an unset value prints as null, which
	 * makes a missing colour channel visible in logs.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightSetRgbRequest {\n")
				.append("  Level: ").append(level).append("\n")
				.append("  Red: ").append(red).append("\n")
				.append("  Green: ").append(green).append("\n")
				.append("  Blue: ").append(blue).append("\n")
				.append("  ColorDuration: ").append(colorDuration).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
