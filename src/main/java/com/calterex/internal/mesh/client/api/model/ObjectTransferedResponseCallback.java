package com.calterex.internal.mesh.client.api.model;

/**
 * ObjectTransferedResponse callback interface.
 * This interface has one call back method {@link #onAckReceived(ObjectTransferedResponse, int, int, ErrorResponse)} 
 * */
public interface ObjectTransferedResponseCallback {
	
	/**
	 * clientTransactionId lets the receiver match this acknowledgement to the request it issued.
	 */
	void onAckReceived(ObjectTransferedResponse reponse, int meshErrCode, int clientTransactionId, ErrorResponse errorResponse);
}
