/*
 * Empty request for the GetActionStatus call on the Action model; it declares no fields, so
 * toString prints only the class name in braces.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for GetActionStatus API for the Action model
 */

@ApiModel(description = "Request Object for GetActionStatus API for the Action model")
public class ActionGetActionStatusRequest extends CSRModelMessage {

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActionGetActionStatusRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }
}
