/*
 * A single-method interface, so a lambda can receive the power state acknowledgement.
 */
package com.calterex.internal.mesh.client.api.model;

public interface PowerStateResponseCallback {

    void onAckReceived(PowerStateResponse response, int opCode, int timeout, ErrorResponse error);

}
