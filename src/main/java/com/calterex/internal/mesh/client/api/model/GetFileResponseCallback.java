/*
 * Receives a GetFileResponse with an application id, sequence number and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * GetFileResponse callback
 */
public interface GetFileResponseCallback {

    void onAckReceived(GetFileResponse response, int appId, int seqNo, ErrorResponse error);

}
