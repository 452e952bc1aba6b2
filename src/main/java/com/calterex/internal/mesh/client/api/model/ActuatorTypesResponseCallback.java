package com.calterex.internal.mesh.client.api.model;

/**
 * A callback class for dealing with asynchronous requests.
 */
public interface ActuatorTypesResponseCallback {

    /**
     * transactionIdentifier and responseCodeOrStatus are primitive ints, so they are never null.
     */
    void onAckReceived(ActuatorTypesResponse response, int transactionIdentifier, int responseCodeOrStatus, ErrorResponse error);
}
