package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of MessageParams API for model Config
 **/
@ApiModel(description = "Response Object of MessageParams API for model Config")
public class ConfigMessageParamsResponse extends CSRModelMessage {
	
	/**
	 * Starts as an empty list, so the JSON carries "message_params": [] until a setter replaces it
	 * with null, which NON_NULL then leaves out.
	 */
	public List<ConfigMessageParams> messageParams = new ArrayList<ConfigMessageParams>();
	/**
	 * Per its description this is only the status check URL for pending responses; while null it
	 * is dropped from the JSON.
	 */
	public String statusUrl = null;
	public StatusEnum status = null;
	/**
	 * Jackson writes these constants by their exact names, so renaming one changes the wire value.
	 * This enum is a separate type from the same-named enum in ConfigParametersResponse, so values
	 * cannot be passed between them.
	 */
	public enum StatusEnum {
		Pending, Completed, TimeOut
	} ;
	
	/**
	 * The actual Config MessageParams response object
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("message_params")
	@ApiModelProperty(required = false, value = "The actual Config MessageParams response object")
	public List<ConfigMessageParams> getMessageParams() {
		return messageParams;
	}
	
	/**
	 * Status of the request - Pending,Completed or TimeOut
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("status")
	@ApiModelProperty(required = false, value = "Status of the request - Pending,Completed or TimeOut")
	public StatusEnum getStatus() {
		return status;
	}
	
	/**
	 * Status check URL for pending responses.
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("status_url")
	@ApiModelProperty(required = false, value = "Status check URL for pending responses.")
	public String getStatusUrl() {
		return statusUrl;
	}

    /**
	  * Sets the actual Config MessageParams response object
	  * @param The  actual Config MessageParams response object
	  */
    public void setMessageParams(final List<ConfigMessageParams> messageParams) {
		// Keeps the caller's list itself, so later changes to that list show up here.
		this.messageParams = messageParams;
	}
    
    /**
	  * Sets the Status of the MessageParams request - Pending,Completed or TimeOut
	  */
    public void setStatus(final StatusEnum status) {
		this.status = status;
	}
    
    /**
	  * Sets the Status url for pending responses.
	  * @param  url for pending responses
	  */
    public void setStatusUrl(final String status_url) { 
		this.statusUrl = status_url;
	}

	/**
	 * Labels follow the JSON keys such as status_url, not the field names; a null list prints as
	 * "null".
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("class ConfigMessageParamsResponse {\n" )
        .append("  status: ")
        .append(status).append("\n")
        .append("  status_url: ")
        .append(statusUrl).append("\n")
        .append("  message_params: ")
        .append(messageParams).append("\n")
        .append("}\n");
        
        return strBuilder.toString();
	}
}
