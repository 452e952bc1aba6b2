/*
 * A single-method interface that reports completion with an opcode, a timeout and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RequestCompleteCallback {

    void onRequestCompleted(int opCode, int timeout, ErrorResponse error);

}
