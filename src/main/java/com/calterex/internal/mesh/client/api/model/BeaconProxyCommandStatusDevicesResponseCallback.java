package com.calterex.internal.mesh.client.api.model;

/*
 * Receives a BeaconProxyCommandStatusDevicesResponse together with its status, byte count and error details.
 */
public interface BeaconProxyCommandStatusDevicesResponseCallback
{
	/**
	 * All four values arrive in one call; there is no separate error method.
	 */
	public void onAckReceived(BeaconProxyCommandStatusDevicesResponse responseData, int status, int bytesRead, ErrorResponse errorResponse);
}
