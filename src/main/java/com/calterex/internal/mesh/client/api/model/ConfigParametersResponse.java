package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of Parameters API for model Config
 **/
@ApiModel(description = "Response Object of Parameters API for model Config")
public class ConfigParametersResponse extends CSRModelMessage{
	
	/**
	 * Starts empty, so "parameters": [] is written unless a setter passes null, which NON_NULL
	 * then omits. Each entry carries its own DeviceID.
	 */
	public List<ConfigParameters> parameters = new ArrayList<ConfigParameters>();
	public String statusUrl = null;
	public StatusEnum status = null;
	/**
	 * Jackson writes these constants by name. This is a distinct type from
	 * ConfigMessageParamsResponse.StatusEnum even though the constants match, so values cannot be
	 * passed between them.
	 */
	public enum StatusEnum {
		Pending, Completed, TimeOut
	} ;
	
	/**
	 * The actual Config Parameters response object
	 **/
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("parameters")
	@ApiModelProperty(required = false, value = "The actual Config Parameters response object")
	public List<ConfigParameters> getParameters() {
		return parameters;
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
	  * Sets the actual Config Parameters response object
	  * @param The  actual Config Parameters response object
	  */
    public void setParameters(final List<ConfigParameters> parameters) {
		// Keeps the caller's list itself, so later changes to that list show up here.
		this.parameters = parameters;
	}
    
    /**
	  * Sets the Status of the request - Pending,Completed or TimeOut
	  * @param Status of the request - Pending,Completed or TimeOut
	  */
    public void setStatus(final StatusEnum status) {
		this.status = status;
	}
    
    /**
	  * Sets the Status check URL for pending responses.
	  * @param  url for pending responses
	  */
    public void setStatusUrl(final String status_url) { 
		this.statusUrl = status_url;
	}

	/**
	 * Labels follow the JSON keys such as status_url; a null list prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("class ConfigParametersResponse {\n" )
        .append("  status: ")
        .append(status).append("\n")
        .append("  status_url: ")
        .append(statusUrl).append("\n")
        .append("  parameters: ")
        .append(parameters).append("\n")
        .append("}\n");
        
        return strBuilder.toString();
	}
}
