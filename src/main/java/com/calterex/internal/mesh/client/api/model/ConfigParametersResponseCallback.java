package com.calterex.internal.mesh.client.api.model;

/**
 * This interface what the impacted API requests will wait and process in order
 * to return the response data to the enduser through the SDK.
 * 
 */
public interface ConfigParametersResponseCallback {
    
	/**
	 * Response and error come through the same call with the device and sequence IDs, so one
	 * method handles both outcomes.
	 */
	void onAckReceived(ConfigParametersResponse response, int targetDeviceId, int sequenceId, ErrorResponse error);
	
}
