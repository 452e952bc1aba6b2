/*
 * Reports the state of an object transfer request: an overall StatusEnum value, a URL for polling
 * a pending request, and a list of per-device ObjectTransfer results. The getters name the JSON
 * keys status, status_url and transfer, and null values are left out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object for Object Transfer transaction api
 */
@ApiModel(description = "Response Object for Object Transfer transaction api")
public class ObjectTransferedResponse extends CSRModelMessage {
	public StatusEnum status = null;
	public String statusUrl = null;
	/**
	 * Begins as an empty list, so transfer is written as [] unless setTransfer replaces it with
	 * null.
	 */
	public List<ObjectTransfer> transfer = new ArrayList<ObjectTransfer>();

	/**
	 * Has three constants. JSON values must match these names, including their capitalisation,
	 * under Jackson's default enum mapping.
	 */
	public enum StatusEnum {
		Pending, Completed, TimeOut,
	};

	/**
	 * Status of the request - Pending or Completed
	 **/
	@ApiModelProperty(value = "Status of the request - Pending or Completed")
	@JsonProperty("status")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public StatusEnum getStatus() {
		return status;
	}

	/**
	 * Status check URL for pending responses.
	 **/
	@ApiModelProperty(value = "Status check URL for pending responses.")
	@JsonProperty("status_url")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public String getStatusUrl() {
		return statusUrl;
	}

	/**
	 * The actual Object Transfer response object
	 **/
	@ApiModelProperty(value = "The actual Object Transfer response object")
	@JsonProperty("transfer")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public List<ObjectTransfer> getTransfer() {
		return transfer;
	}

	public void setStatus(StatusEnum status) {
		this.status = status;
	}

	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}

	public void setTransfer(List<ObjectTransfer> transfer) {
		this.transfer = transfer;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ObjectTransferedResponse {\n");
		sb.append("  status: ");
		sb.append(status).append("\n");
		sb.append("  status_url: ");
		sb.append(statusUrl).append("\n");
		// Nested ObjectTransfer entries print with their own multi-line toString inside the list
		// brackets.
		sb.append("  transfer: ").append(transfer).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
