/*
 * Calls the configuration server, or the gateway's own base path, with bodiless requests and turns
 * each answer into a typed model for the caller's callback. Every public call goes through invoke,
 * which sets the headers and sends the request via ApiInvoker. It then reduces the raw answer to
 * JSON or null, plus a status of 0 or the HTTP code. A small Answer per call deserializes that
 * JSON into its own response class.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLink;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLinkCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponseCallback;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponse;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import java.util.HashMap;

/**
 * Configuration of the gateway itself: its profile (its UUID and the base path of its own
 * interface), the broadcast that lets new devices associate through it, and the removal of a
 * network from it. Each answer comes back with 0, or the HTTP status when the call failed.
 */
public class MeshConfigGatewayApi {

    /**
     * Sent as the Accept header on every request here; it differs from the media type the model
     * messages use.
     */
    private static final String MEDIA_TYPE = "application/vnd.csrmesh.config.v1+json";

    /**
     * Reads the gateway's profile.
     */
    public int gatewayProfile(String applicationCode, final GetGatewayProfileResponseCallback responseCallback) {
        // The profile read uses the configuration server from Config and sends the application
        // code header; its answer carries the base path that the broadcast calls below take.
        return invoke(Config.getCONFIGServerUrl(), "/gateway/profile", "GET", applicationCode, new Answer() {
            @Override
            void onAnswer(String json, int status, int requestId, ErrorResponse error) {
                if (responseCallback != null)
                    responseCallback.onAckReceived(json == null ? null : (GetGatewayProfileResponse)
                            ApiInvoker.deserialize(json, "", GetGatewayProfileResponse.class), status, requestId, error);
            }
        });
    }

    /**
     * Starts the new device broadcast at the gateway's base path; the answer links its status.
     */
    public int newDeviceBroadcast(String baseUrl, final AssociationStatusLinkCallback responseCallback) {
        // The server argument is empty and no application code header is sent, so the address
        // comes wholly from baseUrl plus the fixed suffix. POST starts the broadcast, and the same
        // path read with GET below reports its state.
        return invoke("", baseUrl + "/new_device_broadcast", "POST", null, new Answer() {
            @Override
            void onAnswer(String json, int status, int requestId, ErrorResponse error) {
                if (responseCallback != null)
                    responseCallback.onAckReceived(json == null ? null : (AssociationStatusLink)
                            ApiInvoker.deserialize(json, "", AssociationStatusLink.class), status, requestId, error);
            }
        });
    }

    /**
     * Reads the state of the new device broadcast at the gateway's base path.
     */
    public int statusNewDeviceBroadcast(String baseUrl, final NewDeviceBroadCastStatusResponseCallback responseCallback) {
        // Same path as the start call; only the method differs.
        return invoke("", baseUrl + "/new_device_broadcast", "GET", null, new Answer() {
            @Override
            void onAnswer(String json, int status, int requestId, ErrorResponse error) {
                if (responseCallback != null)
                    responseCallback.onAckReceived(json == null ? null : (NewDeviceBroadCastStatusResponse)
                            ApiInvoker.deserialize(json, "", NewDeviceBroadCastStatusResponse.class), status, requestId, error);
            }
        });
    }

    /**
     * Removes the mesh network from the gateway.
     */
    public int removeNetwork(String applicationCode, String meshId, final RequestCompleteCallback responseCallback) {
        // The mesh id goes through escapeString before it is joined to the path that the DELETE
        // targets.
        String path = "/gateway/meshes/" + ApiInvoker.getInstance().escapeString(meshId);
        return invoke(Config.getCONFIGServerUrl(), path, "DELETE", applicationCode, new Answer() {
            @Override
            void onAnswer(String json, int status, int requestId, ErrorResponse error) {
                // Only the outcome matters here: any answer body is ignored, and the callback gets
                // just 0 or the HTTP status with the request id.
                if (responseCallback != null)
                    responseCallback.onRequestCompleted(status, requestId, error);
            }
        });
    }

    /**
     * Lets each public call keep its own deserialization while invoke does the shared status and
     * error handling.
     */
    private abstract static class Answer {
        abstract void onAnswer(String json, int status, int requestId, ErrorResponse error);
    }

    /**
     * Sends a request with no query parameters, no body and an empty content type, and returns
     * ApiInvoker's value for it.
     */
    private int invoke(String server, String path, String method, String applicationCode, final Answer answer) {
        HashMap<String, String> headerParams = new HashMap<String, String>();
        // The application code header is added only when one is given, which lets the broadcast
        // calls go without it.
        if (applicationCode != null) headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", MEDIA_TYPE);
        return ApiInvoker.getInstance().invokeAPI(server, path, method, new HashMap<String, String>(), null,
                headerParams, "", new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        // An error body is deserialized whenever ApiInvoker supplies one,
                        // independent of the status, and passed along as is.
                        ErrorResponse error = response.errResponse == null ? null
                                : (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                        // Any 2xx counts as success and is reported as 0. For example, a 204 with
                        // an empty body gives status 0 and null JSON, while a 404 gives status 404
                        // and null JSON, so callbacks must check the status before the response.
                        boolean success = response.status >= 200 && response.status < 300;
                        String json = success && response.response != null && response.response.length() > 0
                                ? response.response : null;
                        answer.onAnswer(json, success ? 0 : response.status, response.requestID, error);
                    }
                });
    }
}
