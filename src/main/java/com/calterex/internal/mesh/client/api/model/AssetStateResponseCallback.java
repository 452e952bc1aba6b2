/*
 * Receives an asset state response, response code, transaction id and error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AssetStateResponseCallback {

    public void onAckReceived(AssetStateResponse assetResponseObj, int response, int transactionID, ErrorResponse errorObj);

}
