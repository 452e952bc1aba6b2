/*
 * Holds a tenant returned by a get tenant call: its id, name and state, all as plain strings.
 * Jackson maps them to tenant_id, name and state and omits any that are null, so a partly filled
 * response keeps only the keys it has.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Info Object of tenant returned as part of Get Tenant call
*/
@ApiModel(description = "Info Object of tenant returned as part of Get Tenant call")
public class TenantInfoResponse  extends CSRModelMessage {

  public String tenantId = null;
  public String name = null;
  /**
   * Free-form string; no set of allowed states is enforced here.
   */
  public String state = null;


  /**
   * Name of Tenant
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("name")
  @ApiModelProperty(required = false, value = "Name of Tenant")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }


  /**
   * State of Tenant.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "State of Tenant.")
  public String getState() {
    return state;
  }
  public void setState(String state) {
    this.state = state;
  }


  /**
   * Tenant ID
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("tenant_id")
  @ApiModelProperty(required = false, value = "Tenant ID")
  public String getTenantId() {
    return tenantId;
  }
  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }
  
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TenantInfoResponse {\n");
    
    // Fields print in the order tenant_id, name, state. Unset fields are shown as null here,
    // whereas the JSON leaves them out.
    sb.append("  tenant_id: ").append(tenantId).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
