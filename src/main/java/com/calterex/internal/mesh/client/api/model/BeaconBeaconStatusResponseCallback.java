/*
 * Receives a beacon status reply together with a gateway id, a client token and an error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BeaconBeaconStatusResponseCallback {
    public void onAckReceived(
            BeaconBeaconStatusResponse response,
            int gatewayId,
            int clientToken,
            ErrorResponse errorResponse);
}
