/*
 * Receives an asynchronous Watchdog response with its status, request ID and error.
 */
package com.calterex.internal.mesh.client.api.model;

public interface WatchdogMessageResponseCallback {
    void onAckReceived(WatchdogMessageResponse response, int status, int requestId, ErrorResponse errResponse);
}
