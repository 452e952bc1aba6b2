/*
 * Receives a site info response with its transaction id and error details.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * Get Site Info response
 */

public interface SiteInfoResponseCallback {
	
    public void onAckReceived(SiteInfoResponse response, int transactionID, int errorCode, ErrorResponse errorRes);
}
