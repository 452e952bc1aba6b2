/*
 * Request for a battery state read. It declares no fields, so it carries only what its parent
 * class holds, and its toString prints just the class name and braces.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for GetState API for the Battery model
 */
@ApiModel(description = "Request Object for GetState API for the Battery model")
public class BatteryGetStateRequest extends CSRModelMessage {

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BatteryGetStateRequest {\n");

    sb.append("}\n");
    return sb.toString();
  }
}
