package com.calterex.internal.mesh.client.api.model;

/**
 * LightWhite response callback interface.
 * This interface has one call back method {@link #onAckReceived(LightWhiteResponse, int, int, ErrorResponse)} 
 * */
public interface LightWhiteResponseCallback {

	/**
	 * clientTransactionId ties this acknowledgement back to the request that issued it.
	 */
	void onAckReceived(LightWhiteResponse response, int meshErrCode, int clientTransactionId, ErrorResponse errorResponse);
}
