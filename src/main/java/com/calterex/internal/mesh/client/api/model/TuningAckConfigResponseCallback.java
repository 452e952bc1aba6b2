/*
 * Callback that receives a TuningAckConfigResponse together with the destination address, timeout
 * and error response.
 */
package com.calterex.internal.mesh.client.api.model;

public interface TuningAckConfigResponseCallback {
    public void onAckReceived(TuningAckConfigResponse tuningAckConfigResponse, int destAddr, int timeout, ErrorResponse errorResponse);
}
