/*
 * Asks a device which beacon types it supports. It declares no fields, so it carries only what its
 * parent class holds, and its toString prints just the class name and braces.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object for GetTypes API for the Beacon model
 */
@ApiModel(description = "Request Object for GetTypes API for the Beacon model")
public class BeaconGetTypesRequest extends CSRModelMessage {

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconGetTypesRequest {\n");

    sb.append("}\n");
    return sb.toString();
  }
}
