package com.calterex.internal.mesh.client.api.model;

/*
 * Receives a BeaconPayloadAckResponse together with its status, byte count and error details.
 */
public interface BeaconPayloadAckResponseCallback
{
	/**
	 * All four values arrive in one call; there is no separate error method.
	 */
	public void onAckReceived(BeaconPayloadAckResponse responseData, int status, int bytesRead, ErrorResponse errorResponse);
}
