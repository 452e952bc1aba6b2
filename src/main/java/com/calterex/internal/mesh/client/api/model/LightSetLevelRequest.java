/*
 * Carries a single light level for a SetLevel request on the Light model; the getter writes it as
 * Level and omits it from the JSON while it is still null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetLevel API for the Light model")
public class LightSetLevelRequest   extends CSRModelMessage {
	
	
	public Integer level = null;
	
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
	 * No range check is applied, so any Integer, including a negative one, is stored.
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}
	
	

	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightSetLevelRequest {\n")
				.append("  Level: ").append(level).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
