/*
 * Receives a sensor Missing response together with its codes and error.
 */
package com.calterex.internal.mesh.client.api.model;

public interface SensorMissingResponseCallback {

    public void onAckReceived(SensorMissingResponse response,
            int responseCode, int internalStatus, ErrorResponse error);
}
