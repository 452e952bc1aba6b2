/*
 * Sends data octets to the data model of one device through ModelMessageSender and, when an answer
 * comes, gives it to the callback as a DataReceivedResponse. Unlike the other model calls here, it
 * forwards the ack flag, which decides whether the request ends once it is sent.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.model.DataReceivedResponse;
import com.calterex.internal.mesh.client.api.model.DataReceivedResponseCallback;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

/**
 * The data model of a device over the cloud.
 */
public class DataModelApi {

    /**
     * sendData
     * Sends octets to the data model of a device; unacknowledged data ends once sent.
     */
    public int sendData(String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode,
                        String mesh_type, Integer multiple, Integer repeats, Boolean ack, DataSendRequest body,
                        RequestSentCallback requestSentCallback, final DataReceivedResponseCallback dataReceivedResponseCallback) {
        // With ack false, ModelMessageSender only reports the send through requestSentCallback and
        // never calls this handler. With ack true or null, the answer arrives here, whether it
        // comes directly or through a 202 link.
        return ModelMessageSender.send(tenant_id, site_id, mesh_id, device_id, "data", "send", applicationCode,
                mesh_type, multiple, repeats, ack, body, requestSentCallback, new ModelMessageSender.AckHandler() {
                    @Override
                    public void onAck(String json, int status, int requestId, ErrorResponse error) {
                        if (dataReceivedResponseCallback != null)
                            dataReceivedResponseCallback.onAckReceived(json == null ? null : (DataReceivedResponse)
                                    ApiInvoker.deserialize(json, "", DataReceivedResponse.class), status, requestId, error);
                    }
                });
    }
}
