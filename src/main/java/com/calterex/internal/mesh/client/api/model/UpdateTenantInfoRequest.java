/*
 * Request body that carries a tenant's new name and state. Jackson writes each field through its
 * annotated getter under a lowercase JSON key, and the NON_NULL rule leaves out any field that is
 * still null, so a request can send only the parts that change.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**Request Object for Updating tenant information.*/
@ApiModel(description = "Request Object for Updating tenant information.")
public class UpdateTenantInfoRequest extends CSRModelMessage {
  
  /**
   * Name of Tenant
   **/
  public String name = null;
  
  /**
   * State of Tenant.
   **/
  public StateEnum state = null;

  
  /**
   * Name of Tenant
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("name")
  @ApiModelProperty(required = false, value = "Name of Tenant")
  public String getName() {
    return name;
  }
  
  /**
   * State of Tenant.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "State of Tenant.")
  public StateEnum getState() {
    return state;
  }

  
  /**
   * Name of Tenant
   **/
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * State of Tenant.
   **/
  public void setState(StateEnum state) {
    this.state = state;
  }

  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Multi-line debug text; a null field prints as the word null, because StringBuilder.append
    // writes "null" for a null object.
    sb.append("class UpdateTenantInfoRequest {\n");
    
    sb.append("  name: ").append(name).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * The constant names are the JSON strings, since Jackson writes an enum by its name by default,
   * so inactive is sent as "inactive".
   */
  public enum StateEnum {
     active, inactive, deleted,  
  };
}
