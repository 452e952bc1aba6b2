/*
 * Callback that receives a WatchdogIntervalResponse together with the destination address, timeout
 * and error response.
 */
package com.calterex.internal.mesh.client.api.model;

public interface WatchdogIntervalResponseCallback {
    public void onAckReceived(WatchdogIntervalResponse watchdogIntervalResponse, int destAddr, int timeout, ErrorResponse errorResponse);
}
