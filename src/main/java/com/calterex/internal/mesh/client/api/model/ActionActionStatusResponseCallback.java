/*
 * Callback receiving an Action status response with group and model IDs.
 */
package com.calterex.internal.mesh.client.api.model;

public interface ActionActionStatusResponseCallback {
    void onAckReceived(ActionActionStatusResponse response, int groupID, int modelID, ErrorResponse e);
}
