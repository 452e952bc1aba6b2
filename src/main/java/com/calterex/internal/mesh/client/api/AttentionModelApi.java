/*
 * Sends an attention set_state POST for one device through the shared ApiInvoker and reports the
 * outcome through two callbacks. The path is built by putting escaped tenant, site, mesh and
 * device ids into a template, the optional mesh type, multiple and repeats become query
 * parameters, and the application code and a vendor media type become headers. A 200 reply carries
 * the attention state in its body and goes straight to the state callback. A 202 reply is first
 * reported as sent, then its response link is handed to ResponseLinkHandler, which later gives the
 * device's answer to the same state callback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;

/**
 * Keeps no fields, so one instance can serve any number of calls; each call reads the invoker and
 * server URL afresh.
 */
public class AttentionModelApi {

    public AttentionModelApi() {
    }

    /**
     * Set attention state.
     *
     * @param tenantId             : The tenant id.
     * @param siteId               : The site id.
     * @param meshId               : The mesh id.
     * @param deviceId             : The device id.
     * @param applicationCode      : The application code sent in the CsrmeshApplicationCode header.
     * @param meshType             : The mesh type (optional).
     * @param multiple             : How many times the request is sent (optional); values above 1 mark the request as multiple.
     * @param repeats              : The repeats query parameter (optional).
     * @param attentionSetStateRequest : Attention set state parameters
     * @param requestSentCallback  : The callback that is invoked once the request has been sent or has failed.
     * @param attentionSetStateCallback    : The callback that is invoked once a response from the device is received or if an error occurs.
     * @return the id of the request.
     */
    public int setState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, AttentionSetStateRequest attentionSetStateRequest, final RequestSentCallback requestSentCallback, final AttentionStateResponseCallback attentionSetStateCallback) {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The server URL is read on every call, so a change to Config applies from the next
        // request on.
        String cncServerUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/attention/messages/set_state".replaceAll("\\{format\\}", "json");
        // Each id is escaped by the invoker before it replaces its placeholder in the template.
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

        // query params
        java.util.Map<String, String> queryParams = new HashMap<String, String>();
        java.util.Map<String, String> headerParams = new HashMap<String, String>();

        // String.valueOf(null) gives "null", so a null optional value is left out of the query; a
        // meshType that is literally the text "null" is left out as well.
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", String.valueOf(meshType));
        }
        // For example, multiple = 3 adds multiple=3 to the query.
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", String.valueOf(multiple));
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", String.valueOf(repeats));
        }
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        // The chained replaceAll calls remove "mediaType=" and both braces, leaving
        // application/vnd.csrmesh.vd08r16+json as the Accept value.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // The same media type serves as the body's content type and is passed on to
        // ResponseLinkHandler for the follow-up request.
        final String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        boolean hasAck = queryParams.get("ack") == null ? false : true;
        boolean hasAckTrue = queryParams.get("ack") == null ? false : queryParams.get("ack").equals("true") ? true : false;
        // A null multiple or a value of 1 gives false, and 2 or more gives true; only the
        // response-link handler reads this flag.
        Boolean isMultiple = multiple == null ? false : (multiple > 1 ? true : false);

        // The request id from invokeAPI is returned at once, and the callbacks below run later,
        // when the server replies.
        return apiInvoker.invokeAPI(cncServerUrl, path, "POST", queryParams, attentionSetStateRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(final ApiInvoker.ApiResponse response) {
                ErrorResponse errorResponse = null;

                // When the reply has an error body, it is parsed into an ErrorResponse and handed
                // to whichever callback fires; otherwise null is passed.
                String errorObject = response.errResponse;
                if (errorObject != null) {
                    errorResponse = (ErrorResponse) ApiInvoker.deserialize(errorObject, "ErrorResponse", ErrorResponse.class);
                }

                // Continue if 200 or 202 success
                if (response.status == 200 || response.status == 202) {
                    if (hasAck && !hasAckTrue) {
                        if (requestSentCallback != null) {
                            requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
                        }
                    } else {
                        // 202 - sent
                        if (response.status == 202) {

                            // A status of 0 means success to both callbacks, and each callback is
                            // checked for null, so a caller may leave out either one.
                            if (requestSentCallback != null) {
                                requestSentCallback.onRequestSent(0, response.requestID,errorResponse);
                            }

                            // Handle ACK via the response link
                            ResponseLink responseObject = null;
                            try {
                                responseObject = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                            } catch (ApiException e) {
                                throw e;
                            }

                            // errorResponse is assigned after it is declared, so it is not
                            // effectively final; this final copy lets the inner callback capture
                            // it.
                            final ErrorResponse finalErrorResponse = errorResponse;
                            // The handler gets the same invoker, URL, content type and headers, so
                            // its follow-up request also carries the application code and Accept
                            // header.
                            ResponseLinkHandler.getInstance().
                                    responseWithApiClient(apiInvoker, cncServerUrl, contentType, headerParams, isMultiple, responseObject, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                        @Override
                                        public void onResponse(final ApiInvoker.ApiResponse ackResponse) {
                                            // Callback handlers.
                                            if (ackResponse.status == 200) {
                                                try {
                                                    // On a 200 follow-up the body is parsed as an
                                                    // AttentionStateResponse and passed on with status
                                                    // 0.
                                                    AttentionStateResponse ackObject = null;

                                                    // Move on with our lives if we have a 200 response
                                                    ackObject = (AttentionStateResponse) ApiInvoker.deserialize(ackResponse.response, "", AttentionStateResponse.class);

                                                    if (attentionSetStateCallback != null) {
                                                        attentionSetStateCallback.onAckReceived(ackObject, 0, ackResponse.requestID, finalErrorResponse);
                                                    }
                                                } catch (ApiException e) {
                                                    throw e;
                                                }
                                            } else {
                                                // On any other follow-up status the state is null
                                                // and the real status is passed, so callers tell
                                                // success by a status of 0.
                                                if (attentionSetStateCallback != null) {
                                                    attentionSetStateCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, finalErrorResponse);
                                                }
                                            }
                                        }
                                    });
                        } else if (response.status == 200) {
                            // Read the body directly
                            AttentionStateResponse ackObject = null;

                            // Move on with our lives if we have a 200 response
                            try {
                                // A direct 200 reply already holds the state, so no response link
                                // is followed and the request-sent callback is not called.
                                ackObject = (AttentionStateResponse) ApiInvoker.deserialize(response.response, "", AttentionStateResponse.class);
                                if (attentionSetStateCallback != null) {
                                    attentionSetStateCallback.onAckReceived(ackObject, 0, response.requestID, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    }
                } else {
                    // For any status other than 200 or 202, such as 404, that status is given to
                    // the request-sent callback, and the state callback is never called for this
                    // request.
                    if (requestSentCallback != null) {
                        requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
                    }
                }
            }
        });
    }
}
