/*
 * Receives a tenant info response with its transaction id, error code and error details.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * Get Tenant Info response
 */

public interface TenantInfoResponseCallback {
	
    public void onAckReceived(TenantInfoResponse response, int transactionID, int errorCode, ErrorResponse errorRes);
}
