package com.calterex.internal.mesh.client.api.model;

/**
 * OpcodeMessage response callback interface.
 * This interface has one call back method {@link #onAckReceived(OpcodeMessageResponse, int, int, ErrorResponse)} 
 * */
public interface OpcodeMessageResponseCallback {
	
	/**
	 * clientTransactionId lets the receiver match this acknowledgement to the request it issued.
	 */
	void onAckReceived(OpcodeMessageResponse reponse, int meshErrCode, int clientTransactionId, ErrorResponse errorResponse);
}
