/*
 * Receives a sensor State response together with its codes and error.
 */
package com.calterex.internal.mesh.client.api.model;

public interface SensorStateResponseCallback {

    public void onAckReceived(SensorStateResponse response,
            int responseCode, int internalStatus, ErrorResponse error);
}
