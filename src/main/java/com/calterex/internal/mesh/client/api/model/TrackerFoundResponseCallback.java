/*
 * Delivers a TrackerFoundResponse with a response code, a retry count and an ErrorResponse through
 * its single method.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * TrackerFoundResponseCallback
 */
public interface TrackerFoundResponseCallback {

	void onAckReceived(TrackerFoundResponse response, int responseCode,int retry, ErrorResponse error);
}
