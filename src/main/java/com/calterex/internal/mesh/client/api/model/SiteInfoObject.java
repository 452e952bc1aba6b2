/*
 * Pairs one mesh id with the UUIDs of the gateways serving that mesh, as sent with create, update
 * and get site info calls. Jackson uses the keys mesh_id and gateways_uuid and drops any that are
 * null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Info Object of a site&#39;s meshes and gateway sent along with Create, Update and Get Site Info calls.
*/
@ApiModel(description = "Info Object of a site's meshes and gateway sent along with Create, Update and Get Site Info calls.")
public class SiteInfoObject  extends CSRModelMessage {

  /**
   * Null until set, and mesh_id is then omitted from the JSON.
   */
  public String meshId = null;
  /**
   * Holds any number of UUIDs despite the singular description. It starts empty, so gateways_uuid
   * serialises as [] when no gateways are added.
   */
  public List<String> gatewaysUuid = new ArrayList<String>();


  /**
   * Gateway UUID
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("gateways_uuid")
  @ApiModelProperty(required = false, value = "Gateway UUID")
  public List<String> getGatewaysUuid() {
    return gatewaysUuid;
  }
  public void setGatewaysUuid(List<String> gatewaysUuid) {
    this.gatewaysUuid = gatewaysUuid;
  }


  /**
   * Mesh ID
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("mesh_id")
  @ApiModelProperty(required = false, value = "Mesh ID")
  public String getMeshId() {
    return meshId;
  }
  public void setMeshId(String meshId) {
    this.meshId = meshId;
  }
  
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SiteInfoObject {\n");
    
    sb.append("  mesh_id: ").append(meshId).append("\n");
    // The list prints in bracket form, so an object with no gateways shows "gateways_uuid: []".
    sb.append("  gateways_uuid: ").append(gatewaysUuid).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
