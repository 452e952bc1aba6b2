/*
 * Builds the body of a ping request: a list of arbitrary data values and a time-to-live for the
 * response. These are written as ArbitraryData and RspTTL, with nulls omitted.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for Request API for the Ping model 
 */
@ApiModel(description = "Request Object for Request API for the Ping model")
public class PingRequestRequest extends CSRModelMessage {	
	/**
	 * Starts empty, so ArbitraryData is sent as [] when nothing is added. The class puts no limit
	 * on the number of values or their range.
	 */
	public List<Integer> arbitraryData = new ArrayList<Integer>();
	/**
	 * Null until setRspTTl is called. That setter and getRspTTl both read and write this one
	 * field.
	 */
	public Integer rspTtl = null;


	/**
	 * Arbitrary data
	 **/
	@ApiModelProperty(required = true, value = "Arbitrary data")
	@JsonProperty("ArbitraryData")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public List<Integer> getArbitraryData() {
		return arbitraryData;
	}

	/**
	 * Response packet time to live
	 **/
	@ApiModelProperty(required = true, value = "Response packet time to live")
	@JsonProperty("RspTTL")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getRspTTl() {
		return rspTtl;
	}
	
  
	public void setArbitraryData(List<Integer> arbitraryData) {
		this.arbitraryData = arbitraryData;
	}

	public void setRspTTl(Integer rspTtl) {
		this.rspTtl = rspTtl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class PingRequestRequest {\n");
		sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
		sb.append("  RspTTL: ").append(rspTtl).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
