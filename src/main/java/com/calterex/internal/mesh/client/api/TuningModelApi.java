/*
 * Sends tuning-model messages (get_stats and set_config) to one mesh device as an HTTP POST and
 * reports the outcome through caller-supplied callbacks. Each public method fills a URL template
 * with tenant, site, mesh and device identifiers, builds query and header maps, and hands them to
 * the shared ApiInvoker singleton. When the invoker calls back, a status other than 200 or 202
 * goes to the RequestSentCallback, and a 200 body is deserialized and given to the ack callback. A
 * 202 body is read as a ResponseLink and passed to ResponseLinkHandler, whose later callback
 * delivers the final result. Both methods follow this same flow and differ only in path, request
 * body and response type.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponse;
import com.calterex.internal.mesh.client.api.model.TuningAckConfigResponseCallback;
import com.calterex.internal.mesh.client.api.model.TuningGetStatsRequest;
import com.calterex.internal.mesh.client.api.model.TuningSetConfigRequest;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponse;
import com.calterex.internal.mesh.client.api.model.TuningStatsResponseCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so the two methods share nothing except the ApiInvoker and ResponseLinkHandler
 * singletons they look up on every call.
 */
public class TuningModelApi {

    /**
     * Sends a get_stats request to a device through the tuning model.
     * The results are reported through the given callbacks.
     * 
     * @param tenantId
     *            The tenant identifier.
     * @param siteId
     *            The site identifier.
     * @param meshId
     *            The mesh identifier.
     * @param targetUuid
     *            Target device UUID.
     * @param applicationCodeUuid
     *            Application code UUID, sent in the CsrmeshApplicationCode header.
     * @param meshTypeHeaderParam
     *            The mesh type of devices, sent as the mesh_type query parameter.
     * @param multipleQueryParam
     *            Number of responses requested, sent as the multiple query parameter.
     * @param repeatsQueryParam
     *            Sent as the repeats query parameter.
     * @param body
     *            Parameters for the get statistics operation.
     * @param requestSentCallback
     *            RequestSentCallback object
     * @param ackCallback
     *            TuningStatsResponseCallback object
     * @return the value returned by the API invoker for the request
     */
    public int getStats(final String tenantId, final String siteId, final String meshId,
            final String targetUuid, final String applicationCodeUuid, String meshTypeHeaderParam,
            final Integer multipleQueryParam, final Integer repeatsQueryParam,
            final TuningGetStatsRequest body, final RequestSentCallback requestSentCallback,
            final TuningStatsResponseCallback ackCallback) throws ApiException {

        // create path and map variables
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // The base URL is read from Config on every call rather than cached, and the same value is
        // reused for the ResponseLink follow-up below.
        String apiBaseUrl = Config.getCNCServerUrl();
        // Each of the four {name} placeholders in this template is filled by one of the calls that
        // follow, in template order.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tuning/messages/get_stats".replaceAll(
                "\\{format\\}", "json");
        // The placeholder is given as a pattern with escaped braces, and the invoker is passed
        // along with the value.
        path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path,
                "\\{tenant_id\\}");
        path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
        path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
        // targetUuid fills the {device_id} segment, so the device is addressed by its UUID.
        path = MeshStringUtils.replaceEscapedString(targetUuid, apiInvoker, path,
                "\\{device_id\\}");

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // Both maps are created fresh on each call, so concurrent calls never share parameter
        // state.
        Map<String, String> headerParams = new HashMap<String, String>();

        // Despite its name, meshTypeHeaderParam is sent as the mesh_type query parameter; a null
        // value or the literal text "null" leaves it out of the URL.
        if (meshTypeHeaderParam != null && !"null".equals(meshTypeHeaderParam)) {
            queryParams.put("mesh_type", meshTypeHeaderParam);
        }

        // A null count omits the multiple parameter; any other value, including 0 or a negative
        // number, is sent as its decimal text.
        if (multipleQueryParam != null && !"null".equals(multipleQueryParam.toString())) {
            queryParams.put("multiple", multipleQueryParam.toString());
        }

        // repeats follows the same rule: null omits it, otherwise a value such as 3 is sent as
        // repeats=3.
        if (repeatsQueryParam != null && !"null".equals(repeatsQueryParam.toString())) {
            queryParams.put("repeats", repeatsQueryParam.toString());
        }

        // Unlike the query parameters, this is put without a null check, so a null
        // applicationCodeUuid still becomes a header entry with a null value.
        headerParams.put("CsrmeshApplicationCode", applicationCodeUuid);

        // Removing "mediaType=" and both braces leaves only the bare media type, which is what the
        // Accept header carries.
        headerParams.put("Accept",
                "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                        .replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        // The same stripped media type is also kept as its own value, because invokeAPI and
        // ResponseLinkHandler each take it as a separate argument.
        String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}"
                .replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        final boolean ackTrue = queryParams.get("ack") != null
                && queryParams.get("ack").equals("true");
        final boolean ackPresent = queryParams.get("ack") != null;
        // Final alias of the header map, so the anonymous callback can pass the same headers,
        // including the application code, on to ResponseLinkHandler.
        final Map<String, String> headers = headerParams;
        // True only when more than one response is requested: multiple=3 gives true, while 1, 0 or
        // null give false.
        final Boolean isMultiple = multipleQueryParam != null && multipleQueryParam > 1;

        try {
            // The method returns invokeAPI's int directly; the caller receives outcomes only
            // through the callbacks invoked from this ApiResponseCallback.
            return apiInvoker.invokeAPI(apiBaseUrl, path, "POST", queryParams, body,
                    headerParams, acceptHeader, new ApiInvoker.ApiResponseCallback() {
                        @Override
                        public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                            final ErrorResponse error;
                            // The error body, if any, is deserialized before a branch is chosen.
                            // This same ErrorResponse is later passed to the ack callback from the
                            // follow-up handler as well, not one taken from the later response.
                            if (apiResponse.errResponse != null) {
                                error = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse",
                                        ErrorResponse.class);
                            } else {
                                error = null;
                            }
                            // Any status other than 200 or 202, such as 404, ends the exchange
                            // here: the caller receives that status, the request ID and the error,
                            // and the ack callback is not called.
                            if (apiResponse.status != 200 && apiResponse.status != 202) {
                                // Return the status
                                if (requestSentCallback != null) {
                                    requestSentCallback.onRequestSent(apiResponse.status, apiResponse.requestID,
                                            error);
                                }
                            }

                            else if (ackPresent && !ackTrue) {
                                // Return the status
                                if (requestSentCallback != null) {
                                    // no info to return
                                    requestSentCallback.onRequestSent(0, apiResponse.requestID, error);
                                }
                            }

                            else if (apiResponse.status == 202) {
                                // Return the request ID.
                                if (requestSentCallback != null) {
                                    // no info to return yet
                                    requestSentCallback.onRequestSent(0, apiResponse.requestID, error);
                                }

                                // On 202 the caller is first told the request was sent, with
                                // status 0. The response body is then read as a ResponseLink
                                // rather than as stats.
                                try {
                                    // listen for the response on the links
                                    final ResponseLink link = (ResponseLink) ApiInvoker.deserialize(
                                            apiResponse.response, "", ResponseLink.class);
                                    // ResponseLinkHandler receives the invoker, base URL, media
                                    // type, headers, multiple flag, link and original request ID,
                                    // and reports back through the inner callback.
                                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiBaseUrl,
                                            acceptHeader, headers, isMultiple, link, apiResponse.requestID,
                                            new ApiInvoker.ApiResponseCallback() {
                                                @Override
                                                public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                                    // In the follow-up, only a 200 produces a
                                                    // deserialized TuningStatsResponse. It is reported
                                                    // with status 0, the same success convention as the
                                                    // direct 200 path.
                                                    if (apiResponse.status == 200) {
                                                        try {
                                                            TuningStatsResponse response =
                                                                    (TuningStatsResponse) ApiInvoker.deserialize(
                                                                            apiResponse.response, "",
                                                                            TuningStatsResponse.class);
                                                            // Return the response.
                                                            if (ackCallback != null) {
                                                                ackCallback.onAckReceived(response,
                                                                        0, apiResponse.requestID, error);
                                                            }
                                                        } catch (ApiException e) {
                                                            throw e;
                                                        }
                                                    } else if (ackCallback != null) {
                                                        // Any other follow-up status reaches the ack
                                                        // callback with a null response and that status; for
                                                        // example, a 500 gives (null, 500, requestID,
                                                        // error).
                                                        ackCallback.onAckReceived(null,
                                                                apiResponse.status,
                                                                apiResponse.requestID, error);
                                                    }
                                                }
                                            });
                                } catch (ApiException e) {
                                    throw e;
                                }
                            } else if (apiResponse.status == 200) {
                                try {
                                    // A direct 200 carries the stats in its body, so the ack
                                    // callback gets them with status 0, and the
                                    // RequestSentCallback is not called on this path.
                                    TuningStatsResponse response =
                                            (TuningStatsResponse) ApiInvoker.deserialize(
                                                    apiResponse.response, "",
                                                    TuningStatsResponse.class);
                                    // Return the response.
                                    if (ackCallback != null) {
                                        ackCallback.onAckReceived(response, 0, apiResponse.requestID,
                                                error);
                                    }
                                } catch (ApiException e) {
                                    throw e;
                                }
                            }

                        }
                    });
        } catch (ApiException ex) {
            throw ex;
        }
    }
    
    /**
     * Sends a set_config request to a device through the tuning model.
     * The results are reported through the given callbacks.
     * 
     * @param tenantId The tenant identifier.
     * @param siteId The site identifier.
     * @param meshId The mesh identifier.
     * @param targetUuid Target device UUID.
     * @param applicationCodeUuid Application code UUID, sent in the CsrmeshApplicationCode header.
     * @param meshTypeHeaderParam The mesh type of devices, sent as the mesh_type query parameter.
     * @param multipleQueryParam Number of responses requested, sent as the multiple query parameter.
     * @param repeatsQueryParam Sent as the repeats query parameter.
     * @param body The set config parameters.
     * @param requestSentCallback RequestSentCallback object
     * @param ackCallback TuningAckConfigResponseCallback object
     * @return the value returned by the API invoker for the request
     */
    public int setConfig(final String tenantId,  final String siteId,  final String meshId, final String targetUuid , final String applicationCodeUuid, String meshTypeHeaderParam,
            final Integer multipleQueryParam,  final Integer repeatsQueryParam, final TuningSetConfigRequest body, final RequestSentCallback requestSentCallback,
            final TuningAckConfigResponseCallback ackCallback) throws ApiException {

        // create path and map variables
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // As in getStats, the base URL is looked up per call and shared with the ResponseLink
        // follow-up.
        String apiBaseUrl = Config.getCNCServerUrl();
        // The flow matches getStats, but targets the set_config endpoint with a
        // TuningSetConfigRequest body and reports TuningAckConfigResponse results.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tuning/messages/set_config"
                .replaceAll("\\{format\\}", "json");
        // Tenant, site, mesh and device UUID fill their placeholders in the same order as in
        // getStats.
        path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
        path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
		path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
		path = MeshStringUtils.replaceEscapedString(targetUuid, apiInvoker, path, "\\{device_id\\}");

        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();

        
    	// mesh_type goes into the query string despite the parameter's name, and is dropped when
    	// it is null or the text "null".
    	if (meshTypeHeaderParam != null && !"null".equals(meshTypeHeaderParam)) {
    		queryParams.put("mesh_type", meshTypeHeaderParam); 	
    	}
    	        
    	// A null multiple or repeats value omits that parameter; any other number is sent as its
    	// decimal text.
    	if (multipleQueryParam != null && !"null".equals(multipleQueryParam.toString())) {
    		queryParams.put("multiple", multipleQueryParam.toString()); 	
    	}
    	        
    	if (repeatsQueryParam != null && !"null".equals(repeatsQueryParam.toString())) {
    		queryParams.put("repeats", repeatsQueryParam.toString()); 	
    	}
	         

    	// Put without a null check, so the CsrmeshApplicationCode entry is always present, even
    	// when its value is null.
    	headerParams.put("CsrmeshApplicationCode", applicationCodeUuid);
       
        // The same brace and prefix stripping as in getStats leaves the bare media type as the
        // Accept value.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        String acceptHeader = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
        final boolean ackPresent = queryParams.get("ack") != null;
        final Map<String, String> headers = headerParams;
        // For example, multiple=2 makes this true and null makes it false; the flag is handed on
        // to ResponseLinkHandler.
        final Boolean isMultiple = multipleQueryParam != null && multipleQueryParam > 1;
        
        try {
            // Returns invokeAPI's int as-is; the configuration outcome reaches the caller only
            // through the two callbacks.
            return apiInvoker.invokeAPI(apiBaseUrl, path, "POST", queryParams, body, headerParams, acceptHeader, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                	final ErrorResponse error;
                	if (apiResponse.errResponse != null) {
                		// The error is captured once here and reused for every callback below,
                		// including the one from the link follow-up.
                		error = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
                	} else {
                		error = null;
                	}
                    // A failing status, for example 400, is reported only to the
                    // RequestSentCallback, with that status and any parsed error.
                    if (apiResponse.status != 200 && apiResponse.status != 202) {
                        // Return the status
                        if (requestSentCallback != null) {
                            requestSentCallback.onRequestSent(apiResponse.status, apiResponse.requestID, error);
                        }
                    }

                    else if (ackPresent && !ackTrue) {
                        // Return the status
                        if (requestSentCallback != null) {
                            // no info to return
                            requestSentCallback.onRequestSent(0, apiResponse.requestID, error);
                        }
                    }

                    else if (apiResponse.status == 202) {
                        // Return the request ID.
                        if (requestSentCallback != null) {
                            // no info to return yet
                            requestSentCallback.onRequestSent(0, apiResponse.requestID, error);
                        }

                        // A 202 means the acknowledgement arrives later: the caller has already
                        // been told status 0, and the body is parsed as the link to follow.
                        try {
                            // listen for the response on the links
                            final ResponseLink link = (ResponseLink) ApiInvoker
                                            .deserialize(apiResponse.response, "",
                                                    ResponseLink.class);

                            // Headers, media type and the multiple flag are passed on unchanged,
                            // so the follow-up uses the same settings as the original POST.
                            ResponseLinkHandler
                                    .getInstance().responseWithApiClient(apiInvoker, apiBaseUrl,
                                            acceptHeader, headers, isMultiple, link,
                                            apiResponse.requestID, new ApiInvoker.ApiResponseCallback() {
                                        @Override
                                        public void onResponse(ApiInvoker.ApiResponse apiResponse) {
                                            // Only a 200 follow-up is parsed as a
                                            // TuningAckConfigResponse and reported with status 0.
                                            if (apiResponse.status == 200) {
                                                try {
                                                    TuningAckConfigResponse response = (TuningAckConfigResponse) ApiInvoker
                                                            .deserialize(apiResponse.response, "",
                                                                    TuningAckConfigResponse.class);
                                                    // Return the response.
                                                    if (ackCallback != null) {
                                                        ackCallback.onAckReceived(response, 0, apiResponse.requestID, error);
                                                    }
                                                } catch (ApiException e) {
                                                    throw e;
                                                }
                                            }
                                            else {
                                            	if (ackCallback != null) {
                                                    // Non-200 follow-ups give the ack callback a null
                                                    // response plus the actual status, so callers must
                                                    // check the status before using the response.
                                                    ackCallback.onAckReceived(null, apiResponse.status, apiResponse.requestID, error);
                                            	}
                                            }
                                        }
                                    });
                        } catch (ApiException e) {
                            throw e;
                        }
                    }
                    else if (apiResponse.status == 200){
                    	try {
                            // A direct 200 already holds the acknowledgement, so it is parsed and
                            // delivered with status 0, without a RequestSentCallback call.
                            TuningAckConfigResponse response = (TuningAckConfigResponse) ApiInvoker
                                    .deserialize(apiResponse.response, "",
                                            TuningAckConfigResponse.class);
                            // Return the response.
                            if (ackCallback != null) {
                                ackCallback.onAckReceived(response, 0, apiResponse.requestID, error);
                            }
                        } catch (ApiException e) {
                            throw e;
                        }
                    }

                }
            });

        } catch (ApiException ex) {
            throw ex;
        }
    }
}
