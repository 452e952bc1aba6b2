/*
 * Holds just the status check URL returned for an object transfer, written as status_url and
 * omitted when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response object holding the status check URL of an object transfer.
 */
@ApiModel(description = "")
public class ObjectTransferResponseLink extends CSRModelMessage {
	public String statusUrl = null;

	/**
	 * Status check URL.
	 **/
	@ApiModelProperty(value = "Status check URL.")
	@JsonProperty("status_url")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public String getStatusUrl() {
		return statusUrl;
	}

	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	@Override
	public String toString() {
		// Chains every append into one expression. The output is a class name line, one status_url
		// line and a closing brace, with an unset URL shown as null.
		return new StringBuilder().append("class ObjectTransferResponseLink {\n").append("  status_url: ").append(statusUrl)
				.append("\n").append("}\n").toString();
	}
}
