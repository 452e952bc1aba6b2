/*
 * Receives an attention state reply together with a gateway id, a client token and an error
 * object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AttentionStateResponseCallback {
    public void onAckReceived(
            AttentionStateResponse response,
            int gatewayId,
            int clientToken,
            ErrorResponse errorResponse);
}
