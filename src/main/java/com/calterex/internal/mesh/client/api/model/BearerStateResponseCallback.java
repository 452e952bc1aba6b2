package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers one acknowledged BearerStateResponse with its sequence number, device id and
 * ErrorResponse.
 */
public interface BearerStateResponseCallback {

    void onAckReceived(BearerStateResponse response, int sequenceNumber, int deviceId, ErrorResponse errorResponse);
}
