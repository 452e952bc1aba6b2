/*
 * Receives a Types reply via onAckReceived, with status, return code and an ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BeaconTypesResponseCallback {
	public void onAckReceived(BeaconTypesResponse response,
	                          int status, int returnCode, ErrorResponse error);
}
