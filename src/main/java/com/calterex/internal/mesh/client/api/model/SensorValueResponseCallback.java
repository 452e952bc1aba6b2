/*
 * Callback given a sensor value response, its transaction id, error code and error details.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * Get Sensor Value response
 */

public interface SensorValueResponseCallback {
	
    public void onAckReceived(SensorValueResponse response, int transactionID, int errorCode, ErrorResponse errorRes);
}
