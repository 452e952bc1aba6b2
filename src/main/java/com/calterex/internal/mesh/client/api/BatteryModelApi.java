/*
 * Reads the battery state of one device by handing a get_state message for the battery model to
 * ModelMessageSender, then turning the JSON answer it delivers into a BatteryStateResponse for the
 * caller's callback. The int returned is whatever ModelMessageSender.send returns for the POST.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

/**
 * The battery model of a device over the cloud.
 */
public class BatteryModelApi {

    /**
     * getState
     * Sends a get_state message to the battery model of a device.
     */
    public int getState(String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode,
                        String mesh_type, Integer multiple, Integer repeats, RequestSentCallback requestSentCallback,
                        final BatteryStateResponseCallback batteryStateResponseCallback) {
        // Passes null for ack and body. With ack left out the request is never treated as
        // send-only, so a 200 answer, or the answer behind a followed 202 link, always reaches the
        // handler below.
        return ModelMessageSender.send(tenant_id, site_id, mesh_id, device_id, "battery", "get_state", applicationCode,
                mesh_type, multiple, repeats, null, null, requestSentCallback, new ModelMessageSender.AckHandler() {
                    @Override
                    public void onAck(String json, int status, int requestId, ErrorResponse error) {
                        // A missing callback just drops the answer. A null JSON reaches the
                        // callback as a null response together with the non-zero status.
                        if (batteryStateResponseCallback != null)
                            batteryStateResponseCallback.onAckReceived(json == null ? null : (BatteryStateResponse)
                                    ApiInvoker.deserialize(json, "", BatteryStateResponse.class), status, requestId, error);
                    }
                });
    }
}
