/*
 * Builds and posts a message to one model of one device on the command server, then routes the
 * outcome to two callbacks. requestSentCallback hears that the request went out or failed, and the
 * AckHandler gets the device's answer. A direct 200 goes straight to the handler. A 202 carries a
 * ResponseLink, which ResponseLinkHandler follows with the same server, headers and media type
 * before the handler runs.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts one message to a model of one device, as the model APIs do: a 200 carries the answer,
 * a 202 a ResponseLink that is followed to it; with ack false the request ends once sent.
 */
final class ModelMessageSender {

    /**
     * Used as both the Accept and the Content-Type of the POST, and reused when the response link
     * is followed.
     */
    private static final String MEDIA_TYPE = "application/vnd.csrmesh.vd08r16+json";

    /**
     * Gets the answer's JSON (null if there is none) with 0 or the failing HTTP status.
     */
    interface AckHandler {
        void onAck(String json, int status, int requestId, ErrorResponse error);
    }

    static int send(String tenant_id, String site_id, String mesh_id, String device_id, String model, String message,
                    String applicationCode, String mesh_type, Integer multiple, Integer repeats, Boolean ack, Object body,
                    final RequestSentCallback requestSentCallback, final AckHandler ackHandler) {
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        final String apiServer = Config.getCNCServerUrl();
        // Model and message are joined in as given; the four ids fill their placeholders next.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/" + model
                + "/messages/" + message;
        String[][] ids = {{"tenant_id", tenant_id}, {"site_id", site_id}, {"mesh_id", mesh_id}, {"device_id", device_id}};
        for (String[] id : ids) {
            // An id that is null or the text null leaves its placeholder in the path unreplaced;
            // for example, a null site_id keeps {site_id} literally.
            if (id[1] != null && !"null".equals(id[1]))
                path = path.replaceAll("\\{" + id[0] + "\\}", apiInvoker.escapeString(id[1]));
        }

        // Only the options that were given become query parameters; a null one is left out of the
        // query entirely.
        Map<String, String> queryParams = new HashMap<String, String>();
        final Map<String, String> headerParams = new HashMap<String, String>();
        if (mesh_type != null) queryParams.put("mesh_type", mesh_type);
        if (multiple != null) queryParams.put("multiple", multiple.toString());
        if (repeats != null) queryParams.put("repeats", repeats.toString());
        if (ack != null) queryParams.put("ack", ack.toString());
        // The application code goes in even when null; HttpAsyncTask skips headers whose value is
        // null.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", MEDIA_TYPE);

        // Only an explicit false counts as send-only; a null ack behaves like true.
        final boolean sentOnly = ack != null && !ack;
        // True only for more than one target: multiple 3 gives true, while 1 or null gives false.
        // It is passed on to ResponseLinkHandler together with the link.
        final boolean isMultipleRequest = multiple != null && multiple > 1;

        return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, body, headerParams, MEDIA_TYPE,
                new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        final ErrorResponse error = response.errResponse == null ? null
                                : (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                        // Any status other than 200 or 202 ends the request here: only
                        // requestSentCallback hears it, and the AckHandler is never called.
                        if (response.status != 200 && response.status != 202) {
                            if (requestSentCallback != null)
                                requestSentCallback.onRequestSent(response.status, response.requestID, error);
                        } else if (sentOnly || response.status == 202) {
                            if (requestSentCallback != null)
                                requestSentCallback.onRequestSent(0, response.requestID, error);
                            if (!sentOnly) {
                                // The 202 body must hold the ResponseLink. The shared headers map
                                // carries the application code and Accept to the follow-up
                                // requests.
                                ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, MEDIA_TYPE,
                                        headerParams, isMultipleRequest, link, response.requestID,
                                        new ApiInvoker.ApiResponseCallback() {
                                            @Override
                                            public void onResponse(ApiInvoker.ApiResponse answer) {
                                                // Only a 200 from the link counts as an answer; any
                                                // other status reaches the handler with null JSON.
                                                // The error passed on is the one from the first
                                                // POST, not the one from the link.
                                                ackHandler.onAck(answer.status == 200 ? answer.response : null,
                                                        answer.status == 200 ? 0 : answer.status, answer.requestID, error);
                                            }
                                        });
                            }
                        } else {
                            // A 200 with ack not false means the body is the answer itself, so no
                            // sent report is made; callers in these files always supply the
                            // handler.
                            ackHandler.onAck(response.response, 0, response.requestID, error);
                        }
                    }
                });
    }
}
