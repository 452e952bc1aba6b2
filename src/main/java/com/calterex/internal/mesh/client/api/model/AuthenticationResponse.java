/*
 * Holds an authentication reply as two base64 strings: the answer to a challenge and a 16-octet
 * mask seed. They map to the JSON keys response and auth_mask_seed. Like AuthSeedResponse, it
 * extends nothing, and its getters set no NON_NULL rule.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Authentication Response Object.
 */
@ApiModel(description = "Authentication Response Object.")
public class AuthenticationResponse {
    /**
      * A base64 encoded. Response of challenge
     */
  public String response = null;
    /**
      * Base64 encoded, A 16 octet random.
     */
  public String authMaskSeed = null;

  @ApiModelProperty(required = false, value = "A base64 encoded. Response of challenge")
  @JsonProperty("response")
  public String getResponse() {
    return response;
  }
  public void setResponse(String response) {
    this.response = response;
  }

  /**
   * The class only stores the encoded text and never decodes it, so turning it into its 16 raw
   * octets is up to the reader.
   */
  @ApiModelProperty(required = false, value = "Base64 encoded, A 16 octet random.")
  @JsonProperty("auth_mask_seed")
  public String getAuthMaskSeed() {
    return authMaskSeed;
  }
  public void setAuthMaskSeed(String authMaskSeed) {
    this.authMaskSeed = authMaskSeed;
  }


  /**
   * Prints both strings exactly as stored, still base64-encoded.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AuthenticationResponse {\n");

    
    sb.append("  response: ").append(response).append("\n");
    sb.append("  auth_mask_seed: ").append(authMaskSeed).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
