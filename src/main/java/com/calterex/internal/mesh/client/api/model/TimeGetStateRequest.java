package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for GetState API for the Time model
*/
@ApiModel(description = "Request Object for GetState API for the Time model")
public class TimeGetStateRequest  extends CSRModelMessage {
  

  /**
   * Declares no fields of its own, so this prints only the class name and braces.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TimeGetStateRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }
}
