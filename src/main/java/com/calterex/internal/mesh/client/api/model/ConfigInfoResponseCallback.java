package com.calterex.internal.mesh.client.api.model;

/**
 * Delivers one acknowledged ConfigInfoResponse with its sequence number, device id and
 * ErrorResponse.
 */
public interface ConfigInfoResponseCallback {

    void onAckReceived(ConfigInfoResponse response, int sequenceNumber, int deviceId, ErrorResponse errorResponse);
}
