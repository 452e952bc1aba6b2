/*
 * A single-method interface that delivers the status response together with the opcode and the
 * proposed opcode.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RegisterRespOpcodesStatusResponseCallback {

    void onAckReceived(RegisterRespOpcodesStatusResponse response, int opCode, int proposedOpcode, ErrorResponse error);

}
