/*
 * Receives a FirmwareVersionResponse with an application id, sequence number and ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * FirmwareVersionResponse callback
 */
public interface FirmwareVersionResponseCallback {

    void onAckReceived(FirmwareVersionResponse response, int appId, int seqNo, ErrorResponse error);

}
