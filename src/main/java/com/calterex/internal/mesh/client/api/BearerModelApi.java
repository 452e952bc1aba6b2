/*
 * Reads and sets the bearer state of one device through ModelMessageSender, which posts the
 * message and follows a 202 link to the answer. Both calls share one handler factory, so get_state
 * and set_state deliver the same BearerStateResponse shape to the same callback type. The status
 * is 0 on success or the failing HTTP status, and neither call sends the ack query flag.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.BearerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

/**
 * The bearer model of a device over the cloud.
 */
public class BearerModelApi {

    /**
     * getState
     * Sends a get_state message to the bearer model of a device.
     */
    public int getState(String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode,
                        String mesh_type, Integer multiple, Integer repeats, RequestSentCallback requestSentCallback,
                        BearerStateResponseCallback bearerStateResponseCallback) {
        // No body and no ack flag are sent, so the device's answer always comes back through the
        // handler.
        return ModelMessageSender.send(tenant_id, site_id, mesh_id, device_id, "bearer", "get_state", applicationCode,
                mesh_type, multiple, repeats, null, null, requestSentCallback, handler(bearerStateResponseCallback));
    }

    /**
     * setState
     * Sends a set_state message to the bearer model of a device.
     */
    public int setState(String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode,
                        String mesh_type, Integer multiple, Integer repeats, BearerSetStateRequest body,
                        RequestSentCallback requestSentCallback, BearerStateResponseCallback bearerStateResponseCallback) {
        // The BearerSetStateRequest becomes the JSON body of the POST. With ack null, the set is
        // always answered with the resulting state.
        return ModelMessageSender.send(tenant_id, site_id, mesh_id, device_id, "bearer", "set_state", applicationCode,
                mesh_type, multiple, repeats, null, body, requestSentCallback, handler(bearerStateResponseCallback));
    }

    /**
     * Builds a fresh handler per call that deserializes the answer JSON only when there is one, so
     * a failed status gives the callback a null response. With a null callback the answer is
     * dropped silently.
     */
    private static ModelMessageSender.AckHandler handler(final BearerStateResponseCallback callback) {
        return new ModelMessageSender.AckHandler() {
            @Override
            public void onAck(String json, int status, int requestId, ErrorResponse error) {
                if (callback != null)
                    callback.onAckReceived(json == null ? null : (BearerStateResponse)
                            ApiInvoker.deserialize(json, "", BearerStateResponse.class), status, requestId, error);
            }
        };
    }
}
