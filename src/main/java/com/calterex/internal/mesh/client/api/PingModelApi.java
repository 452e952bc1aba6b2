/*
 * Sends a ping request to one device with a POST and routes the result to two callbacks:
 * requestSentCallback learns whether the request was accepted, and pingResponseCallback receives
 * the parsed PingResponseResponse. A 200 reply carries the ping response directly. A 202 reply
 * instead carries a ResponseLink, which goes to the ResponseLinkHandler singleton together with
 * the same invoker, URL, headers and content type, and a nested callback delivers the final
 * response from there. Flags computed before the call choose between these paths and tell the
 * handler whether several responses are expected.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

public class PingModelApi {

    /**
     * The int returned comes from invokeAPI, while the ping outcome reaches the two callbacks.
     * Either callback may be null; each call site checks before use.
     */
    public int request(String tenantId, String siteId, String meshId,
                       String deviceId, String applicationCode, String meshType, final Integer multiple, final Integer repeats, PingRequestRequest request, final RequestSentCallback requestSentCallback, final PingResponseResponseCallback pingResponseCallback) {
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // url, headerParams and contentType are final so the anonymous callback can hand them to
        // ResponseLinkHandler for the follow-up request.
        final String url = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/ping/messages/request".replaceAll("\\{format\\}", "json");

        path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}"); 


        Map<String, String> queryParams = new HashMap<String, String>();
        final Map<String, String> headerParams = new HashMap<String, String>();
        // A null meshType, or the literal text "null", adds no mesh_type entry. The Integer checks
        // below only filter out null.
        if (meshType != null)
        if (!"null".equals(String.valueOf(meshType))){
            queryParams.put("mesh_type", String.valueOf(meshType));
        }
        if (multiple != null)
        if (!"null".equals(String.valueOf(multiple))){
            queryParams.put("multiple", String.valueOf(multiple));
        }
        if (repeats != null)
        if (!"null".equals(String.valueOf(repeats))){
            queryParams.put("repeats", String.valueOf(repeats));
        }
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        final String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        // Both flags read an "ack" entry from queryParams. ack=true sets both flags; ack=false
        // sets only statusOnly, which selects the status-only branch. With no ack entry both stay
        // false and the full response path is taken.
        final boolean ackRequired = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean statusOnly = queryParams.get("ack") != null;
        // multipleResponse is true only when multiple is above 1; for example, 3 gives true, while
        // null or 1 gives false.
        final Boolean multipleResponse = multiple != null && multiple > 1;

        try {
            return (Integer) apiInvoker.invokeAPI(url, path, "POST", queryParams, request, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {

                    ErrorResponse er = null;
                    if (response.errResponse != null)
                        er = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

                    // Only 200 and 202 count as success here, unlike the opcode calls. 201, 204
                    // and error statuses fall to the final branch; for example, 204 is reported as
                    // onRequestSent(204, requestID, er).
                    if (((response.status == 200) || (response.status == 202))) {

                        // In the status-only case no ping response is parsed, and success is
                        // reported to requestSentCallback as code 0.
                        if(statusOnly && !ackRequired) {
                            // status-only response requested: report the result (200 or 202) to requestSentCallback
                            if(null != requestSentCallback) {
                                requestSentCallback.onRequestSent(0, response.requestID, er);
                            }
                        } else {
                            if (response.status == 202) {

                                /* Request accepted: inform requestSentCallback, then follow the
                                 * response link to deliver the result to pingResponseCallback */

                                if(null != requestSentCallback) {
                                    requestSentCallback.onRequestSent(0, response.requestID, er);
                                }

                                try {
                                    // The 202 body is parsed as a ResponseLink, and the handler
                                    // receives it together with the original request's requestID.
                                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                    // er is assigned twice above, so it is not effectively final
                                    // and cannot be captured directly; this copy lets the nested
                                    // callback pass the same ErrorResponse on.
                                    final ErrorResponse errorResponseForAck = er;
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, url, contentType, headerParams, multipleResponse, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                        @Override
                                        public void onResponse(ApiInvoker.ApiResponse response3) {
                                            // Only a 200 from the linked request yields a parsed
                                            // ping response. Any other status reaches
                                            // pingResponseCallback with a null body and that
                                            // status.
                                            if (response3.status == 200) {
                                                try {
                                                    PingResponseResponse defaultResponse3 = (PingResponseResponse) ApiInvoker.deserialize(response3.response, "", PingResponseResponse.class);

                                                    if (null != pingResponseCallback) {
                                                        pingResponseCallback.onAckReceived(defaultResponse3, 0, response3.requestID, errorResponseForAck);
                                                    }
                                                } catch (ApiException ex) {
                                                    throw ex;
                                                }

                                            } else if (null != pingResponseCallback) {
                                                pingResponseCallback.onAckReceived(null, response3.status, response3.requestID, errorResponseForAck);
                                            }
                                        }
                                    });
                                }
                                catch (ApiException ex) {
                                    throw ex;
                                }



                            } else {
                                // A direct 200 skips requestSentCallback and delivers the parsed
                                // ping response at once with code 0.
                                if (response.status == 200) {
                                    try {
                                        PingResponseResponse defaultResponse = (PingResponseResponse) ApiInvoker.deserialize(response.response, "", PingResponseResponse.class);
                                        if (null != pingResponseCallback) {
                                            pingResponseCallback.onAckReceived(defaultResponse, 0, response.requestID, er);
                                        }
                                    } catch (ApiException ex) {
                                        throw ex;
                                    }
                                }
                            }
                        }

                    } else {
                        if (null != requestSentCallback) {
                            requestSentCallback.onRequestSent(response.status, response.requestID, er);
                        }
                    }
                }
            });
        } catch (ApiException ex) {
            // Exceptions thrown by invokeAPI reach the caller unchanged.
            throw ex;
        }
    }
}
