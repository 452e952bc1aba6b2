/*
 * Wraps the outcome of a white-level request for lights: a status from StatusEnum, a URL for
 * checking on a pending request, and a list of per-device LightWhite entries. Jackson writes each
 * getter under its annotated key and drops null values, so an unset status or status URL does not
 * appear in the output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Response Object of White API for model Light 
 */
@ApiModel(description = "Response Object of White API for model Light")
public class LightWhiteResponse extends CSRModelMessage {
	
  public StatusEnum status = null;
  public String statusUrl = null;
  /**
   * Starts as an empty list, so white is written as [] rather than omitted, unless setWhite
   * replaces it with null.
   */
  public List<LightWhite> white = new ArrayList<LightWhite>();

  public enum StatusEnum
  {  
    Pending, 
    Completed, 
    TimeOut, 
  };
  /**
   * Status of the request - Pending,Completed or TimeOut
   **/
  @ApiModelProperty(value = "Status of the request - Pending,Completed or TimeOut")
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
   * The actual Light White response object
   **/
  @ApiModelProperty(value = "The actual Light White response object")
  @JsonProperty("white")
  @JsonInclude(value = JsonInclude.Include.NON_NULL)
  public List<LightWhite> getWhite() {
    return white;
  }
  
  
	public void setStatus(StatusEnum status) {
		this.status = status;
	}
	public void setStatusUrl(String statusUrl) {
		this.statusUrl = statusUrl;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	public void setWhite(List<LightWhite> white) {
		this.white = white;
	}

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LightWhiteResponse {\n");
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // Appends each LightWhite through its own multi-line toString, so the nested blocks are
    // printed inside the list brackets.
    sb.append("  white: ").append(white).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
