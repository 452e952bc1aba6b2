/*
 * Wraps the reply to a Light state request: a status, a URL for checking a pending request and a
 * list of LightState entries. The list starts as an empty ArrayList, so getState returns an empty
 * list rather than null until setState replaces it. NON_NULL does not drop empty lists, so an
 * empty list is written as [].
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Response Object of State API for model Light")
public class LightStateResponse extends CSRModelMessage {
	
	
	/**
	* Gets or Sets status
	*/
	public enum StatusEnum {
	  Pending,
	  
	  Completed,
	  
	  TimeOut,
	  
	}
	
	public StatusEnum status = null;
	public String statusUrl = null;
	/**
	 * setState stores the caller's list itself, not a copy, so later changes to that list show
	 * through getState.
	 */
	public List<LightState> state = new ArrayList<LightState>();

	
	
	/**
	 * The actual Light State response object
	 **/
	@JsonProperty("state")	
	@ApiModelProperty(required = false, value = "The actual Light State response object")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public List<LightState> getState() {
		return state;
	}
	/**
	 * Status of the request - Pending,Completed or TimeOut
	 **/
	@JsonProperty("status")	
	@ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public StatusEnum getStatus() {
		return status;
	}

	/**
	 * Status check URL for pending responses.
	 **/
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL for pending responses.")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public String getStatusUrl() {
		return statusUrl;
	}
	public void setState(List<LightState> state) {
		this.state = state;
	}
	public void setStatus(StatusEnum status) {
		this.status = status;
	}
	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}
	
	
	



	/**
	 * Appending the list calls its toString, which for an ArrayList of LightState entries nests
	 * each entry's multi-line text inside brackets; a null list prints as null.
	 */
	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class LightStateResponse {\n")
				.append("  status: ").append(status).append("\n")
				.append("  status_url: ").append(statusUrl).append("\n")				
				.append("  state: ").append(state).append("\n")
				
				.append("}\n");
		return sb.toString();
	}



}
