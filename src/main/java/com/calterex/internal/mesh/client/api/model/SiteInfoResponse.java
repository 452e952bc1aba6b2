/*
 * Describes a site returned by a get site call: its id, name and state, and the meshes attached to
 * it. Each mesh is a SiteInfoObject holding its gateways. Jackson maps the fields to site_id,
 * name, state and meshes, and skips any that are null. toString nests each mesh's own block inside
 * the meshes line.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Site Info Object returned for Get Site Call.
*/
@ApiModel(description = "Site Info Object returned for Get Site Call.")
public class SiteInfoResponse  extends CSRModelMessage {

  public String siteId = null;
  public String name = null;
  /**
   * A plain string, not an enum, so any value the server sends is accepted as it is; the
   * description lists active, inactive and deleted.
   */
  public String state = null;
  /**
   * Empty by default, so a site with no meshes serialises meshes as [] rather than omitting it.
   */
  public List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();


  /**
   * Array of meshes and gateways associated with the site.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("meshes")
  @ApiModelProperty(required = false, value = "Array of meshes and gateways associated with the site.")
  public List<SiteInfoObject> getMeshes() {
    return meshes;
  }
  public void setMeshes(List<SiteInfoObject> meshes) {
    this.meshes = meshes;
  }


  /**
   * Site Name
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("name")
  @ApiModelProperty(required = false, value = "Site Name")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }


  /**
   * Site ID
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("site_id")
  @ApiModelProperty(required = false, value = "Site ID")
  public String getSiteId() {
    return siteId;
  }
  public void setSiteId(String siteId) {
    this.siteId = siteId;
  }


  /**
   * State of Site: active, inactive or deleted.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "State of Site: active, inactive or deleted.")
  public String getState() {
    return state;
  }
  public void setState(String state) {
    this.state = state;
  }
  
  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SiteInfoResponse {\n");
    
    sb.append("  site_id: ").append(siteId).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  state: ").append(state).append("\n");
    // Each SiteInfoObject prints its own multi-line block, so this entry spans several lines
    // inside the brackets.
    sb.append("  meshes: ").append(meshes).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
