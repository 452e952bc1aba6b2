/*
 * Carries the inputs for creating a tenant: a name and an optional active or inactive state. Each
 * annotated getter names the JSON key ("name", "state"), and NON_NULL leaves a key out while its
 * value is still null. The public fields are set directly or through the setters. toString prints
 * both values on labelled lines.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 *CreateTenantRequest
 */
@ApiModel(description = "Request Object for Creating Tenant.")

public class CreateTenantRequest extends CSRModelMessage {

  /**
   * Unique Name of Tenant
   **/

  public String name = null;

  /**
   * State of Tenant.
   **/
  public enum StateEnum {
    active, inactive
  }

  /**
   * Stays null until set, so a request built with only a name serializes without a "state" key.
   */
  public StateEnum state = null;

  /**
   * Unique Name of Tenant
   **/
  @JsonProperty("name")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = true,
      value = "Unique Name of Tenant")
  public String getName() {
    return name;
  }

  /**
   * State of Tenant.
   **/
  @JsonProperty("state")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "State of Tenant.")
  public StateEnum getState() {
    return state;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setState(StateEnum state) {
    this.state = state;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateTenantRequest {\n");
    sb.append("  name: ").append(name).append("\n");
    // An enum prints its constant name, for example "state: active", and an unset state prints
    // "state: null".
    sb.append("  state: ").append(state);
    sb.append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
