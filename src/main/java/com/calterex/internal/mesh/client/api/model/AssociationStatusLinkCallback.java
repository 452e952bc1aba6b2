/*
 * Receives an association status link, response code, transaction id and error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AssociationStatusLinkCallback {

    public void onAckReceived(AssociationStatusLink statusObj, int response, int transactionID, ErrorResponse errorObj);

}
