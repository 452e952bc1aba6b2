/*
 * Carries the ID returned once a site is created. The ID maps to the JSON key site_id and is left
 * out of the output while it is null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object post site creation.
 **/
@ApiModel(description = "Response Object post site creation.")
public class CreateSiteResponse extends CSRModelMessage{
	
	public String siteId = null;
	
	/**
	 * Site ID
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("site_id")
	@ApiModelProperty(required = false, value = "Site ID")
	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		
		// Builds a short body that holds the site ID and prints null when the ID was never set.
		strBuilder.append("class CreateSiteResponse {\n").append("  site_id: ")
				.append(siteId).append("\n").append("}\n");
		
		return strBuilder.toString();
	}
}
