/*
 * Receives a TimeStateResponse together with a response code, a retry count and any ErrorResponse,
 * all through its one method.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * TimeStateResponseCallback
 */
public interface TimeStateResponseCallback {

	void onAckReceived(TimeStateResponse response, int responseCode,int retry, ErrorResponse error);
}
