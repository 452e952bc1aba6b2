/*
 * Receives a sensor Types response together with its codes and error.
 */
package com.calterex.internal.mesh.client.api.model;

public interface SensorTypesResponseCallback {

    public void onAckReceived(SensorTypesResponse response,
            int responseCode, int internalStatus, ErrorResponse error);
}
