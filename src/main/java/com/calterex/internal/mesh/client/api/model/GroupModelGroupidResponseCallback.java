/*
 * Receives a GroupModelGroupidResponse with an application id, sequence number and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * GroupModelGroupidResponse callback
 */
public interface GroupModelGroupidResponseCallback {

    void onAckReceived(GroupModelGroupidResponse response, int appId, int seqNo, ErrorResponse error);

}
