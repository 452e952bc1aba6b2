/*
 * Receives a SetPayload reply via onAckReceived, with status, return code and an ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BeaconSetPayloadResponseCallback {
	public void onAckReceived(BeaconSetPayloadResponse response,
	                          int status, int returnCode, ErrorResponse error);
}
