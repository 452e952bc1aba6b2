/*
 * Receives an auth seed reply together with a gateway id, a client token and an error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AuthSeedResponseCallback {
    public void onAckReceived(
            AuthSeedResponse response,
            int gatewayId,
            int clientToken,
            ErrorResponse errorResponse);
}
