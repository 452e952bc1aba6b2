package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers one acknowledged ConfigDeviceIdentifierResponse with its sequence number, device id and
 * ErrorResponse.
 */
public interface ConfigDeviceIdentifierResponseCallback {

    void onAckReceived(ConfigDeviceIdentifierResponse response, int sequenceNumber, int deviceId, ErrorResponse errorResponse);
}
