/*
 * Carries a colour temperature and the time over which it changes for a SetColorTemp request on
 * the Light model. Both values are Integer fields that start null. Their getters are NON_NULL, so
 * a value never set is omitted from the JSON instead of sent as null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetColorTemp API for the Light model")
public class LightSetColorTempRequest   extends CSRModelMessage {
	
	
	/**
	 * No units or ranges are enforced here; the values pass to JSON exactly as set.
	 */
	public Integer colorTemperature = null;
	public Integer tempDuration = null;
	
	/**
	 * Colour temperature
	 **/
	@JsonProperty("ColorTemperature")	
	@ApiModelProperty(required = true, value = "Colour temperature")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getColorTemperature() {
		return colorTemperature;
	}
	/**
	 * Time over which colour temperature will change
	 **/
	@JsonProperty("TempDuration")	
	@ApiModelProperty(required = true, value = "Time over which colour temperature will change")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getTempDuration() {
		return tempDuration;
	}
	public void setColorTemperature(Integer colorTemperature) {
		this.colorTemperature = colorTemperature;
	}
	public void setTempDuration(Integer tempDuration) {
		this.tempDuration = tempDuration;
	}
	
	

	/**
	 * Labels each value with its JSON name, and a null value prints as null.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightSetColorTempRequest {\n")
				.append("  ColorTemperature: ").append(colorTemperature).append("\n")
				.append("  TempDuration: ").append(tempDuration).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
