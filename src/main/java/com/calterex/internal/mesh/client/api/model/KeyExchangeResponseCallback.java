/*
 * Receives a key exchange reply with its status code, return length and error response.
 */
package com.calterex.internal.mesh.client.api.model;

public interface KeyExchangeResponseCallback  {
	
	 void onAckReceived( KeyExchangeResponse ackReceived, int statusCode, int returnLength, ErrorResponse errorResponse) ;
	
	

}
