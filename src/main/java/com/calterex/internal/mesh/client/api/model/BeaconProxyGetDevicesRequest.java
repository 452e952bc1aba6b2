/*
 * Request body for the beacon proxy GetDevices call; it declares no fields, so toString returns
 * fixed text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for GetDevices API for the Beacon_proxy model")
public class BeaconProxyGetDevicesRequest  extends CSRModelMessage{


  @Override
  public String toString()  {
    return "class BeaconProxyGetDevicesRequest {\n}\n";
  }
}
