/*
 * A single-method interface that reports a sent request by id, opcode and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RequestSentCallback {

    void onRequestSent(int id, int opCode, ErrorResponse error);

}
