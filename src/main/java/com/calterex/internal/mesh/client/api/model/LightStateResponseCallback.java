package com.calterex.internal.mesh.client.api.model;

/**
 * Callback interface for LightStateResponse acknowledgements.
 * This interface has one call back method {@link #onAckReceived(LightStateResponse, int, int, ErrorResponse)}
 * */
public interface LightStateResponseCallback {

	/**
	 * clientTransactionId lets the receiver match this acknowledgement to the request it issued.
	 */
	void onAckReceived(LightStateResponse reponse, int meshErrCode, int clientTransactionId, ErrorResponse errorResponse);
}
