/*
 * Holds three strings returned by a key exchange: the gateway diversifier, its initial vector and
 * a message signature. Unlike the request models, it does not extend CSRModelMessage, and its
 * getters carry no NON_NULL rule. Under Jackson's default inclusion an unset value is therefore
 * written as JSON null rather than omitted.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "Key exchange Response Object.")
public class KeyExchangeResponse {
	
	
	public String diversifier = null;
	
	public String initialVector = null;
	
	public String signature = null;

	@JsonProperty("diversifier")
	@ApiModelProperty(required = false, value = "Diversifier of gateway, used for session key computation. Base64 encoded, 8 octet.")
	public String getDiversifier() {
		return diversifier;
	}

	/**
	 * The Java name initialVector maps to the snake_case JSON key initial_vector, which toString
	 * also uses as its label.
	 */
	@JsonProperty("initial_vector")
	@ApiModelProperty(required = false, value = "Base64 encoded 80 bit IV of gateway")
	public String getInitialVector() {
		return initialVector;
	}


	@JsonProperty("signature")
	@ApiModelProperty(required = false, value = "Base64 encoded Message signature, signed by source/configuring entity. ")
	public String getSignature() {
		return signature;
	}

	/**
	 * Setters store the strings as given, without decoding them or checking their length.
	 */
	public void setDiversifier(String diversifier) {
		this.diversifier = diversifier;
	}
	public void setInitialVector(String initialVector) {
		this.initialVector = initialVector;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}


	@Override
	public String toString()  {

		StringBuilder sb = new StringBuilder()
				.append("class KeyExchangeResponse {\n")
				.append("  diversifier: ").append(diversifier).append("\n")	
				.append("  initial_vector: ").append(initialVector).append("\n")	
				.append("  signature: ").append(signature).append("\n")
				.append("}\n");
		return sb.toString();
	}
	
	


}
