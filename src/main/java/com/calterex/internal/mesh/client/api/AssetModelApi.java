package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetStateResponse;
import com.calterex.internal.mesh.client.api.model.AssetStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;

/**
 * Sends asset model messages to the server given by Config.getCNCServerUrl and reports results
 * through two optional callbacks. A status of 0 passed to a callback means success. Any other
 * value is the HTTP status that ended the exchange.
 */
public class AssetModelApi {

    public AssetModelApi() {
    }

    /**
     * Get the asset state.
     * @param tenantId : The tenant id.
     * @param siteId : The site id.
     * @param meshId : The mesh id.
     * @param deviceId : The device id.
     * @param applicationCode : The application code sent in the CsrmeshApplicationCode header.
     * @param meshType : The mesh type (optional).
     * @param multiple : How many times the request is sent (optional); values above 1 mark the request as multiple.
     * @param repeats : The repeats query parameter (optional).
     * @param requestSentCallback : The callback that is invoked once the request has been sent or has failed.
     * @param assetStateResponseCallback : The callback that is invoked once a response from the device is received or if an error occurs.
     * @return the id of the request.
     */
    public int getState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats,
                        final RequestSentCallback requestSentCallback, final AssetStateResponseCallback assetStateResponseCallback) {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String cncServerUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/asset/messages/get_state".replaceAll("\\{format\\}", "json");
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

        // query params
        java.util.Map<String, String> queryParams = new HashMap<String, String>();
        java.util.Map<String, String> headerParams = new HashMap<String, String>();

        // String.valueOf on a null reference yields "null", so a null argument leaves the
        // parameter out of the query. A meshType that is the literal text "null" is left out as
        // well.
        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", String.valueOf(meshType));
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", String.valueOf(multiple));
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", String.valueOf(repeats));
        }

        headerParams.put("CsrmeshApplicationCode", applicationCode);
        // Removing the prefix and the braces turns
        // "{mediaType=application/vnd.csrmesh.vd08r16+json}" into
        // "application/vnd.csrmesh.vd08r16+json".
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

        // If an ack query parameter is present but not "true", a 200 or 202 fires only the sent
        // callback and no device answer is awaited.
        boolean hasAck = queryParams.get("ack") == null ? false : true;
        boolean hasAckTrue = queryParams.get("ack") == null ? false : queryParams.get("ack").equals("true") ? true : false;
        // Null or 1 gives false, and 2 or more gives true. The flag is handed to
        // ResponseLinkHandler when a 202 is followed up.
        Boolean isMultiple = multiple == null ? false : (multiple > 1 ? true : false);

        return apiInvoker.invokeAPI(cncServerUrl, path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(final ApiInvoker.ApiResponse response) {
                ErrorResponse errorResponse = null;

                // The error body is parsed whenever one is present, even on success, and it is
                // passed to every callback that fires.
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

                            // A 202 means the request was accepted but the device answer comes
                            // later. The sent callback fires first, then the body is read as a
                            // link for the follow-up.
                            if (requestSentCallback != null) {
                                requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
                            }

                            // Handle ACK via the response link
                            ResponseLink responseObject = null;
                            try {
                                responseObject = (ResponseLink)ApiInvoker.deserialize(response.response, "", ResponseLink.class);

                            } catch (ApiException e) {
                                // Rethrown unchanged, so a body that fails to parse escapes
                                // onResponse. The state callback never fires for this request.
                                throw e;
                            }

                            // errorResponse is assigned after its declaration, so the anonymous
                            // callback needs this final copy.
                            final ErrorResponse finalErrorResponse = errorResponse;
                            // headerParams is reused, so the follow-up carries the same
                            // application code and Accept header. GET sends no body, which is why
                            // the content type is empty.
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, cncServerUrl, "", headerParams, isMultiple, responseObject, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(final ApiInvoker.ApiResponse ackResponse) {
                                    // Callback handlers.
                                    if (ackResponse.status == 200) {
                                        // Only a 200 from the follow-up carries a state. Any other
                                        // status reaches the state callback as a null object with
                                        // that status.
                                        try {
                                            AssetStateResponse ackObject = null;

                                            // Move on with our lives if we have a 200 response
                                            ackObject = (AssetStateResponse)ApiInvoker.deserialize(ackResponse.response, "", AssetStateResponse.class);

                                            if (assetStateResponseCallback != null) {
                                                assetStateResponseCallback.onAckReceived(ackObject, 0, ackResponse.requestID, finalErrorResponse);
                                            }
                                        } catch (ApiException e) {
                                            throw e;
                                        }
                                    } else {
                                        if (assetStateResponseCallback != null) {
                                            assetStateResponseCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, finalErrorResponse);
                                        }
                                    }
                                }
                            });
                        } else if (response.status == 200) {
                            // Read the body directly
                            AssetStateResponse ackObject = null;

                            // Move on with our lives if we have a 200 response
                            try {
                                // A direct 200 already holds the state, so only the state callback
                                // fires. The sent callback is not called on this path.
                                ackObject = (AssetStateResponse)ApiInvoker.deserialize(response.response, "", AssetStateResponse.class);

                                if (assetStateResponseCallback != null) {
                                    assetStateResponseCallback.onAckReceived(ackObject, 0, response.requestID, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    }
                } else {
                    // Any status other than 200 or 202 goes only to the sent callback, and the
                    // state callback is never invoked.
                    if (requestSentCallback != null) {
                        requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
                    }
                }
            }
        });
    }

    /**
     * Set the asset state.
     * @param tenantId : The tenant id.
     * @param siteId : The site id.
     * @param meshId : The mesh id.
     * @param deviceId : The device id.
     * @param applicationCode : The application code sent in the CsrmeshApplicationCode header.
     * @param meshType : The mesh type (optional).
     * @param multiple : How many times the request is sent (optional); values above 1 mark the request as multiple.
     * @param repeats : The repeats query parameter (optional).
     * @param assetSetStateRequest : Asset set state parameters
     * @param requestSentCallback : The callback that is invoked once the request has been sent or has failed.
     * @param assetStateResponseCallback : The callback that is invoked once a response from the device is received or if an error occurs.
     * @return the id of the request.
     */
    public int setState(String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, AssetSetStateRequest assetSetStateRequest,
                        final RequestSentCallback requestSentCallback, final AssetStateResponseCallback assetStateResponseCallback) {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String cncServerUrl = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/asset/messages/set_state".replaceAll("\\{format\\}", "json");
        path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
        path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
        path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
        path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

        // query params
        java.util.Map<String, String> queryParams = new HashMap<String, String>();
        java.util.Map<String, String> headerParams = new HashMap<String, String>();

        if (!"null".equals(String.valueOf(meshType))) {
            queryParams.put("mesh_type", String.valueOf(meshType));
        }
        if (!"null".equals(String.valueOf(multiple))) {
            queryParams.put("multiple", String.valueOf(multiple));
        }
        if (!"null".equals(String.valueOf(repeats))) {
            queryParams.put("repeats", String.valueOf(repeats));
        }

        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

        // This is the same string as the Accept header. It is used for the POST body and again for
        // the follow-up after a 202.
        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

        boolean hasAck = queryParams.get("ack") == null ? false : true;
        boolean hasAckTrue = queryParams.get("ack") == null ? false : queryParams.get("ack").equals("true") ? true : false;
        Boolean isMultiple = multiple == null ? false : (multiple > 1 ? true : false);

        // Apart from the POST body and content type, the response handling matches getState: 0
        // means success, and an unexpected status goes to the sent callback.
        return apiInvoker.invokeAPI(cncServerUrl, path, "POST", queryParams, assetSetStateRequest, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
            @Override
            public void onResponse(final ApiInvoker.ApiResponse response) {
                ErrorResponse errorResponse = null;

                String errorObject = response.errResponse;
                if (errorObject != null) {
                    // This is parsed even when the status is 200 or 202, so a callback can get
                    // both a success status and an error object.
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

                            if (requestSentCallback != null) {
                                requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
                            }

                            // Handle ACK via the response link
                            ResponseLink responseObject = null;
                            try {
                                // A parse failure here is rethrown after the sent callback has
                                // already reported success.
                                responseObject = (ResponseLink)ApiInvoker.deserialize(response.response, "", ResponseLink.class);

                            } catch (ApiException e) {
                                throw e;
                            }

                            final ErrorResponse finalErrorResponse = errorResponse;
                            // The follow-up uses the same content type and headers as the original
                            // POST.
                            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, cncServerUrl, contentType, headerParams, isMultiple, responseObject, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                public void onResponse(final ApiInvoker.ApiResponse ackResponse) {
                                    // Callback handlers.
                                    if (ackResponse.status == 200) {
                                        try {
                                            AssetStateResponse ackObject = null;

                                            // Move on with our lives if we have a 200 response
                                            ackObject = (AssetStateResponse)ApiInvoker.deserialize(ackResponse.response, "", AssetStateResponse.class);

                                            if (assetStateResponseCallback != null) {
                                                assetStateResponseCallback.onAckReceived(ackObject, 0, ackResponse.requestID, finalErrorResponse);
                                            }
                                        } catch (ApiException e) {
                                            throw e;
                                        }
                                    } else {
                                        if (assetStateResponseCallback != null) {
                                            assetStateResponseCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, finalErrorResponse);
                                        }
                                    }
                                }
                            });
                        } else if (response.status == 200) {
                            // Read the body directly
                            AssetStateResponse ackObject = null;

                            // Move on with our lives if we have a 200 response
                            try {
                                // A direct 200 is reported only through the state callback, with
                                // status 0.
                                ackObject = (AssetStateResponse)ApiInvoker.deserialize(response.response, "", AssetStateResponse.class);

                                if (assetStateResponseCallback != null) {
                                    assetStateResponseCallback.onAckReceived(ackObject, 0, response.requestID, errorResponse);
                                }
                            } catch (ApiException e) {
                                throw e;
                            }
                        }
                    }
                } else {
                    if (requestSentCallback != null) {
                        requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
                    }
                }
            }
        });
    }

}
