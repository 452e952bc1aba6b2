/*
 * Callback that receives a TuningStatsResponse together with the destination address, timeout and
 * error response.
 */
package com.calterex.internal.mesh.client.api.model;

public interface TuningStatsResponseCallback {
    public void onAckReceived(TuningStatsResponse tuningStatsResponse, int destAddr, int timeout, ErrorResponse errorResponse);
}
