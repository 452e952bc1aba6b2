/*
 * Holds the id of a created tenant under the JSON key "tenant_id". NON_NULL drops that key while
 * the id is null. toString labels the value with its JSON name rather than the field name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Object post Tenant Creation
 */
@ApiModel(description = "Response Object post Tenant Creation")

public class CreateTenantResponse extends CSRModelMessage {


  /**
   * Created Tenant ID
   **/


  public String tenantId = null;

  /**
   * Created Tenant ID
   **/
  @JsonProperty("tenant_id")
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @ApiModelProperty(required = false,
      value = "Created Tenant ID")
  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateTenantResponse {\n");
    // StringBuilder.append of a null String writes the text "null", so an empty response still
    // prints three lines.
    sb.append("  tenant_id: ").append(tenantId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
