/*
 * Holds the auth seed as a single base64 string under the JSON key auth_seed. It has a getter, a
 * setter and a toString that prints the seed. Unlike the mesh model classes here, it has no parent
 * class.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Auth Seed Object.
 */
@ApiModel(description = "Auth Seed Object.")
public class AuthSeedResponse {
    /**
      * Base64 encoded, 128 bit random.
     */
  public String authSeed = null;

  /**
   * This getter carries no NON_NULL rule, so a null seed is written or left out according to the
   * mapper's own inclusion setting.
   */
  @ApiModelProperty(required = false, value = "Base64 encoded, 128 bit random.")
  @JsonProperty("auth_seed")
  public String getAuthSeed() {
    return authSeed;
  }
  public void setAuthSeed(String authSeed) {
    this.authSeed = authSeed;
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AuthSeedResponse {\n");

    
    sb.append("  auth_seed: ").append(authSeed).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
