package com.calterex.internal.mesh.client.api.model;

/**
 * A callback class for dealing with asynchronous requests.
 */
public interface ActionSetActionAckResponseCallback {

    /**
     * transactionIdentifier and responseCodeOrStatus are primitive ints, so they are never null.
     */
    void onAckReceived(ActionSetActionAckResponse response, int transactionIdentifier, int responseCodeOrStatus, ErrorResponse error);
}
