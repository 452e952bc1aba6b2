/*
 * Receives a GetSitesResponse with an application id, sequence number and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * GetSitesResponse callback
 */
public interface GetSitesResponseCallback {

    void onAckReceived(GetSitesResponse response, int appId, int seqNo, ErrorResponse error);

}
