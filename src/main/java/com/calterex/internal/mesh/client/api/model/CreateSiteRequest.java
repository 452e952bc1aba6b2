/*
 * Builds a create-site request from a site name, an active or inactive state and a list of
 * SiteInfoObject entries. Each field reaches JSON through an annotated getter under a lowercase
 * key, and null values are left out. The nested enum limits state to its two constants.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for creating site.
 **/
@ApiModel(description = "Request Object for creating site.")
public class CreateSiteRequest extends CSRModelMessage {

  public String name = null;
  /**
   * Null by default, so the state key is omitted unless it is set. Jackson writes the enum by its
   * constant name, either active or inactive.
   */
  public StateEnum state = null;
  /**
   * Starts empty rather than null, so meshes is written as an empty array when no entries are
   * added.
   */
  public List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();
  
  public enum StateEnum {
      active, inactive
  } 


  /**
   * Array of mesh and respective gateways associated with the site.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("meshes")
  @ApiModelProperty(required = false, value = "Array of mesh and respective gateways associated with the site.")
  public List<SiteInfoObject> getMeshes() {
    return meshes;
  }
  /**
   * Name of Site
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("name")
  @ApiModelProperty(required = true, value = "Name of Site")
  public String getName() {
    return name;
  }
  /**
   * State of Site. Transactions are not permitted for inactive sites.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "State of Site. Transactions are not permitted for inactive sites.")
  public StateEnum getState() {
    return state;
  }
  public void setMeshes(List<SiteInfoObject> meshes) {
    this.meshes = meshes;
  }
  /**
   * Swagger lists name as the only required property, yet nothing here rejects a null or empty
   * name.
   */
  public void setName(String name) {
    this.name = name;
  }
  public void setState(StateEnum state) {
    this.state = state;
  }

  
  
  @Override
  public String toString()  {
    StringBuilder strBuilder = new StringBuilder();

    strBuilder.append("class CreateSiteRequest {\n")
    .append("  name: ")
    .append(name).append("\n")
    .append("  state: ")
    .append(state).append("\n")
    .append("  meshes: ")
    .append(meshes).append("\n")
    .append("}\n");
            
    return strBuilder.toString();
  }
}
