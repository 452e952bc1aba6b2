/*
 * Receives, once an ack arrives, a GroupNumberOfModelGroupidsResponse with an application id,
 * sequence number and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * GroupNumberOfModelGroupidsResponse callback
 */
public interface GroupNumberOfModelGroupidsResponseCallback {

    void onAckReceived(GroupNumberOfModelGroupidsResponse response, int appId, int seqNo, ErrorResponse error);

}
