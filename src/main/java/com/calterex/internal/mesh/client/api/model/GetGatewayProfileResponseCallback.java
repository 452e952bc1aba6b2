/*
 * Receives a GetGatewayProfileResponse with an application id, sequence number and ErrorResponse,
 * once an ack arrives.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * GetGatewayProfileResponse callback
 */
public interface GetGatewayProfileResponseCallback {

    void onAckReceived(GetGatewayProfileResponse response, int appId, int seqNo, ErrorResponse error);

}
