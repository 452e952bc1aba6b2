/*
 * Receives a battery state reply together with a gateway id, a client token and an error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BatteryStateResponseCallback {
    public void onAckReceived(
            BatteryStateResponse response,
            int gatewayId,
            int clientToken,
            ErrorResponse errorResponse);
}
