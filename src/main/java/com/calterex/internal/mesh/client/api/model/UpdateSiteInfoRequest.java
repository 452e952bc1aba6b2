package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**Request Object for updating site information.*/
@ApiModel(description = "Request Object for updating site information.")
public class UpdateSiteInfoRequest extends CSRModelMessage {
  
  /**
   * Name of Site.
   **/
  public String name = null;
  
  /**
   * State of Site. One of active, inactive or deleted
   **/
  public StateEnum state = null;
  
  /**
   * Array of meshes and gateways associated with the site.
   **/
  public List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

  
  /**
   * Array of meshes and gateways associated with the site.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("meshes")
  @ApiModelProperty(required = false, value = "Array of meshes and gateways associated with the site.")
  public List<SiteInfoObject> getMeshes() {
    // Starts as an empty list, so meshes is sent as an empty array unless set to null. NON_NULL
    // omits only null.
    return meshes;
  }
  
  /**
   * Name of Site.
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("name")
  @ApiModelProperty(required = false, value = "Name of Site.")
  public String getName() {
    // A null name or state is left out of the JSON, so only the fields that were set are sent.
    return name;
  }
  
  /**
   * State of Site. One of active, inactive or deleted
   **/
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  @ApiModelProperty(required = false, value = "State of Site. One of active, inactive or deleted")
  public StateEnum getState() {
    return state;
  }

  
  /**
   * Array of meshes and gateways associated with the site.
   **/
  public void setMeshes(List<SiteInfoObject> meshes) {
    // Stores the caller's list by reference.
    this.meshes = meshes;
  }
  
  /**
   * Name of Site.
   **/
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * State of Site. One of active, inactive or deleted
   **/
  public void setState(StateEnum state) {
    this.state = state;
  }

  
  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpdateSiteInfoRequest {\n");
    
    sb.append("  name: ").append(name).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("  meshes: ").append(meshes).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

  /**
   * The lower-case constant names are the JSON values active, inactive and deleted, so renaming
   * them changes what is sent.
   */
  public enum StateEnum {
     active, inactive, deleted,  
  };
}
