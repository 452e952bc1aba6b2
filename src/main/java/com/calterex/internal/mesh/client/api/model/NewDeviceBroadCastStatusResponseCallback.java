package com.calterex.internal.mesh.client.api.model;

/**
 * NewDeviceBroadCastStatusResponse callback interface.
 * This interface has one call back method {@link #onAckReceived(NewDeviceBroadCastStatusResponse, int, int, ErrorResponse)} 
 * */
public interface NewDeviceBroadCastStatusResponseCallback {
	
	/**
	 * meshErrCode and errorResponse arrive with the response; clientTransactionId matches it to
	 * its request.
	 */
	void onAckReceived(NewDeviceBroadCastStatusResponse response, int meshErrCode, int clientTransactionId, ErrorResponse errorResponse);
	
}
