/*
 * Receives a GetTenantsResponse with an application id, sequence number and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * GetTenantsResponse callback
 */
public interface GetTenantsResponseCallback {

    void onAckReceived(GetTenantsResponse response, int appId, int seqNo, ErrorResponse error);

}
