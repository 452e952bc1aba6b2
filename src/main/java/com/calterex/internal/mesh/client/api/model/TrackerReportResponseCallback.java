/*
 * Passes a TrackerReportResponse with a response code, a retry count and an ErrorResponse to its
 * single method.
 */
package com.calterex.internal.mesh.client.api.model;

/**
 * TrackerReportResponseCallback
 */
public interface TrackerReportResponseCallback {

	void onAckReceived(TrackerReportResponse response, int responseCode,int retry, ErrorResponse error);
}
