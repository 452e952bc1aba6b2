/*
 * A single-method interface whose callback also passes the proposed opcode as an int.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RegisterRespOpcodesResponseCallback {

    void onAckReceived(RegisterRespOpcodesResponse response, int opCode, int proposedOpcode, ErrorResponse error);

}
