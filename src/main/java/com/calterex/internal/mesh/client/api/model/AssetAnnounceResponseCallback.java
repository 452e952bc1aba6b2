/*
 * Receives an asset announce response, response code, transaction id and error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AssetAnnounceResponseCallback {

    public void onAckReceived(AssetAnnounceResponse announceResponseObj, int response, int transactionID, ErrorResponse errorObj);

}
