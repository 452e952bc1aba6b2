/*
 * Response entry for the beacon proxy CommandStatusDevices call; it declares no fields, and
 * toString always returns the same fixed text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "The actual Beacon_proxy CommandStatusDevices response object")
public class BeaconProxyCommandStatusDevices  extends CSRModelMessage{


  @Override
  public String toString()  {
    return "class BeaconProxyCommandStatusDevices {\n}\n";
  }
}
