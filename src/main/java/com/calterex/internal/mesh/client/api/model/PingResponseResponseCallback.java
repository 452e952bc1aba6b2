/*
 * A single-method interface, so a lambda can receive the ping acknowledgement.
 */
package com.calterex.internal.mesh.client.api.model;

public interface PingResponseResponseCallback {

    void onAckReceived(PingResponseResponse response, int opCode, int timeout, ErrorResponse error);

}
