/*
 * Receives a ProxyStatus reply through onAckReceived, with numeric status, return code and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BeaconProxyProxyStatusResponseCallback {
	public void onAckReceived(BeaconProxyProxyStatusResponse response,
	                          int status, int returnCode, ErrorResponse error);
}
