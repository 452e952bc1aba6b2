/*
 * Receives an actuator value-ack response, response code, transaction id and error object.
 */
package com.calterex.internal.mesh.client.api.model;

public interface ActuatorValueAckResponseCallback {

    public void onAckReceived(ActuatorValueAckResponse valueAckResponseObj, int response, int transactionID, ErrorResponse errorObj);

}
