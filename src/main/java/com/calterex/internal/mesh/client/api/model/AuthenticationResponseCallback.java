/*
 * Receives an authentication reply together with a gateway id, a client token and an error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AuthenticationResponseCallback {
    public void onAckReceived(
            AuthenticationResponse response,
            int gatewayId,
            int clientToken,
            ErrorResponse errorResponse);
}
