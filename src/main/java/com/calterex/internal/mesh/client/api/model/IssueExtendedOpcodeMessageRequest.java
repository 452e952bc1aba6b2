/*
 * Holds an opcode and its payload string for an extended-opcode request; both getters are
 * NON_NULL, so an unset value is dropped from the JSON, and the JSON names are the lower-case
 * field names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

	@ApiModel(description = "Request Object for Issuing Extended Opcode API ")
	public class IssueExtendedOpcodeMessageRequest extends CSRModelMessage {


	/**
	 * The payload is kept as given; no Base64 encoding or check happens here, so callers supply
	 * the already encoded text the Swagger description calls for.
	 */
	public String payload  = null;
	public Integer opcode      = null;


	@JsonProperty("opcode")
	@ApiModelProperty(required = true, value = "Opcode")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public Integer getOpcode() {
		return opcode;
	}
	
	@JsonProperty("payload")
	@ApiModelProperty(required = true, value = "Base 64 encoded Payload for Opcode .")
	@JsonInclude(value=JsonInclude.Include.NON_NULL)
	public String getPayload() {
		return payload;
	}


	public void setOpcode(Integer opcode) {
		this.opcode = opcode;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}



	@Override
	public  String toString()   {

		StringBuilder sb = new StringBuilder()
				.append("class IssueExtendedOpcodeMessageRequest {\n")
				.append("  payload: ").append(payload).append("\n")
				.append("  opcode: ").append(opcode).append("\n")				
				.append("}\n");
		return sb.toString();
	}
	
	


}
