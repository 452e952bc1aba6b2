package com.calterex.internal.mesh.client.api.model;

/*
 * Receives a BeaconProxyDevicesResponse together with its status, byte count and error details.
 */
public interface BeaconProxyDevicesResponseCallback
{
	/**
	 * All four values arrive in one call; there is no separate error method.
	 */
	public void onAckReceived(BeaconProxyDevicesResponse responseData, int status, int bytesRead, ErrorResponse errorResponse);
}
