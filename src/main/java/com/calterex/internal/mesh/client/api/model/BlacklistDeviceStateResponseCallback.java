package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers one acknowledged BlacklistDeviceStateResponse with its sequence number, device id and
 * ErrorResponse.
 */
public interface BlacklistDeviceStateResponseCallback {

    void onAckReceived(BlacklistDeviceStateResponse response, int sequenceNumber, int deviceId, ErrorResponse errorResponse);
}
