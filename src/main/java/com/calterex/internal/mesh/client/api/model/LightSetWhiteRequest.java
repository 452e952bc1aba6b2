/*
 * Carries a white level and a transition time for a SetWhite request on the Light model, each
 * written under a capitalized JSON name only when it is not null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Request Object for SetWhite API for the Light model")
public class LightSetWhiteRequest   extends CSRModelMessage {
	
	
	/**
	 * Both start null; the request has no defaults, so a value not set is simply absent from the
	 * JSON.
	 */
	public Integer level = null;
	public Integer duration = null;
	
	/**
	 * Time before light reaches desired level
	 **/
	@JsonProperty("Duration")	
	@ApiModelProperty(required = true, value = "Time before light reaches desired level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getDuration() {
		return duration;
	}
	/**
	 * White level
	 **/
	@JsonProperty("Level")	
	@ApiModelProperty(required = true, value = "White level")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getLevel() {
		return level;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	
	

	/**
	 * Prints Level then Duration, each shown as null when unset.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightSetWhiteRequest {\n")
				.append("  Level: ").append(level).append("\n")
				.append("  Duration: ").append(duration).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
