/*
 * Sends sensor-model messages to one mesh device through a REST server and reports the outcome
 * through callbacks. Each of the five public methods fills tenant, site, mesh and device ids into
 * its own endpoint path. It adds optional mesh_type, multiple and repeats query parameters, sets
 * an application-code header and an Accept header, and posts its request object with ApiInvoker.
 * The response handler reports the send status through RequestSentCallback and the decoded result
 * through the method's own response callback; a 202 reply is decoded as a ResponseLink and passed
 * to ResponseLinkHandler, whose later reply carries the result. Any Throwable raised on the way is
 * rethrown unchecked through sneakyThrow, and only writeValue takes an ack flag, which can end the
 * handling after the send report.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueResponseCallback;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no fields: every method fetches the ApiInvoker instance and the base URL afresh,
 * so instances share no state and the methods may be called in any order.
 */
public class SensorModelApi {

    /**
     * Posts sensorGetStateArgs to the device's get_state endpoint and returns the int that
     * invokeAPI returns. The decoded SensorStateResponse reaches the caller only through
     * sensorStateResponseCallback, either straight from a 200 reply or after a 202 reply's link
     * has been followed; send status goes to requestSentCallback. Both callbacks may be null, and
     * every use of them is guarded.
     */
    public int getState (String tenantId, String siteId, String meshId, String deviceId,String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, SensorGetStateRequest sensorGetStateArgs, final RequestSentCallback requestSentCallback, final SensorStateResponseCallback sensorStateResponseCallback ) {
        try {
            ApiInvoker apiInvoker = ApiInvoker.getInstance();
            // Read on every call rather than kept, so the request goes to whatever URL Config
            // reports at send time; the link follow-up below reuses this same value.
            String basePath = Config.getCNCServerUrl();
            String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/get_state".replaceAll("\\{format\\}", "json");
            // Each call substitutes one placeholder; the last argument is a regular expression,
            // which is why the braces are escaped. The four calls touch different placeholders, so
            // their order does not matter.
            path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker , path, "\\{tenant_id\\}");
            path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker , path, "\\{site_id\\}");
            path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker , path, "\\{mesh_id\\}");
            path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker , path, "\\{device_id\\}");
    
            // query params
            Map<String, String> queryParams = new HashMap<String, String>();
            Map<String, String> headerParams = new HashMap<String, String>();
            // String.valueOf on a null reference gives "null", so this test skips both a null
            // meshType and the literal text "null"; for example meshType "null" adds no mesh_type
            // parameter, while "wifi" adds mesh_type=wifi.
            if (!"null".equals(String.valueOf(meshType)) && meshType != null) {
            	queryParams.put("mesh_type", meshType);
            }
            if (!"null".equals(String.valueOf(multiple)) && multiple != null) {
            	// The Integer is sent in decimal form, so multiple 3 becomes the query value "3";
            	// a null multiple adds nothing.
            	queryParams.put("multiple", String.valueOf(multiple));
            }
            if (!"null".equals(String.valueOf(repeats)) && repeats != null) {
            	queryParams.put("repeats", String.valueOf(repeats));
            }
    
            // header params
            headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
            // Stripping "mediaType=" and both braces leaves the plain media type,
            // application/vnd.csrmesh.vd08r16+json, as the Accept value.
            headerParams.put("Accept",  "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
            // The request object goes to invokeAPI as the POST body exactly as the caller gave it.
            Object postBody = sensorGetStateArgs;
    
            try {
            	// The same media type as the Accept header, passed separately to invokeAPI and
            	// again to ResponseLinkHandler so the follow-up asks for the same format.
            	String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            	boolean ack;
            	// Only the entries added above are in queryParams, and none of them is "ack", so
            	// here ack and checkAck both end up false and the handler always takes the
            	// status-specific branch; adding an ack parameter, as writeValue does, changes
            	// which branch runs.
            	if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
            		ack = true;
            	}else {
            		ack = false;
            	}
            	
            	// True whenever an ack entry exists, whatever its value; with ack it tells "ack
            	// explicitly false" apart from "ack not given".
            	boolean checkAck = queryParams.get("ack") != null ? true : false;
                // The same map, not a copy; the link follow-up is sent with these headers, so the
                // application code and Accept value carry over to it.
                final Map<String, String> fheaderParams = headerParams;
                // Set only when more than one response is asked for: multiple 3 gives true, while
                // 1, 0 or null give false. ResponseLinkHandler receives it with the link.
                Boolean isMulti = multiple != null && multiple > 1 ? true : false;
            	
            	// The anonymous callback captures checkAck, ack, fheaderParams, isMulti, basePath,
            	// accept and both caller callbacks, so all of them are fixed at send time.
            	return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, fheaderParams, accept , new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        try {
                            // Decoded only when the reply carries an error body; otherwise null is
                            // passed on to whichever callback fires.
                            ErrorResponse errObj = null;
                            if(response.errResponse != null) {
                                String errResponse = response.errResponse;
                                errObj = (ErrorResponse) ApiInvoker.deserialize(errResponse, "ErrorResponse", ErrorResponse.class);
                            }
                            // 200 and 202 count as accepted; any other status goes to the final
                            // else branch and is reported as the send result.
                            if (response.status == 200 || response.status == 202){
                                // With ack explicitly false the caller expects no device reply, so
                                // only the send report with code 0 is made and no response body or
                                // link is read.
                                if(checkAck && !ack) {
                                    if (requestSentCallback != null) {
                                        requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                    }
                                }else {
                                    // A 202 means the result is not in this reply: the send is
                                    // reported first with code 0, then the body is read as a link
                                    // to the pending result.
                                    if(response.status == 202) {
                                        if (requestSentCallback != null) {
                                            requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                        }
                                        ResponseLink obj = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                        // errObj is assigned twice above, so it is not effectively
                                        // final and cannot be captured by the inner callback; this
                                        // final copy carries it in.
                                        final ErrorResponse errObj1 = errObj;
                                        // The follow-up reuses the original server, Accept value,
                                        // headers and request id, and its reply arrives in the
                                        // inner onResponse below.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, fheaderParams,isMulti, obj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                                            @Override
                                            public void onResponse(ApiInvoker.ApiResponse response) {
                                                try {
                                                    // Only a 200 on the follow-up yields a decoded
                                                    // SensorStateResponse with code 0; any other status,
                                                    // for example 404, is passed as the code together
                                                    // with a null response object.
                                                    if (response.status == 200) {
                                                        SensorStateResponse obj = (SensorStateResponse) ApiInvoker.deserialize(response.response, "", SensorStateResponse.class);
                                                        if (sensorStateResponseCallback != null) {
                                                            sensorStateResponseCallback.onAckReceived(obj,0, response.requestID, errObj1);
                                                        }
                                                    }else {
                                                        if (sensorStateResponseCallback != null) {
                                                            sensorStateResponseCallback.onAckReceived(null,response.status, response.requestID, errObj1);
                                                        }
                                                    }
                                                } catch (Throwable ex) {
                                                    // Anything thrown while decoding or inside a
                                                    // caller's callback leaves this inner onResponse
                                                    // unchecked, to whatever invoked it.
                                                    throw sneakyThrow(ex);
                                                }
                                            }
                                        });
                                    }
                                    else if (response.status == 200){
                                        // A direct 200 carries the result at once, so the response
                                        // callback fires with code 0 and requestSentCallback is
                                        // not called on this path.
                                        SensorStateResponse obj = (SensorStateResponse) ApiInvoker.deserialize(response.response, "", SensorStateResponse.class);
                                        if (sensorStateResponseCallback != null) {
                                            sensorStateResponseCallback.onAckReceived(obj,0, response.requestID, errObj);
                                        }
                                    }
                                }
                            }else{
                                // A rejected request, for example status 400, is reported with
                                // that status as the code and with any decoded error body.
                                if (requestSentCallback != null) {
                                    requestSentCallback.onRequestSent(response.status, response.requestID, errObj);
                                }
                            }
                        } catch (Throwable ex) {
                            // Exceptions raised in this handler, including a failed deserialize,
                            // are rethrown unchecked out of onResponse.
                            throw sneakyThrow(ex);
                        }
                    }
                });
            } catch (ApiException ex) {
               // The exception rethrown here is caught again by the outer Throwable handler below,
               // which throws the same object on.
               throw ex;
            }
        } catch (Throwable ex) {
            // Covers failures while building the request or inside invokeAPI, rethrowing the
            // original Throwable without wrapping it.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Same flow as getState, but it posts sensorTypesArgs to the get_types endpoint and decodes
     * the result as SensorTypesResponse for sensorTypesResponseCallback.
     */
    public int getTypes (String tenantId, String siteId, String meshId, String deviceId,String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, SensorGetTypesRequest sensorTypesArgs, final RequestSentCallback requestSentCallback, final SensorTypesResponseCallback sensorTypesResponseCallback ) {
        try {
            ApiInvoker apiInvoker = ApiInvoker.getInstance();
            String basePath = Config.getCNCServerUrl();
            // The endpoint differs from getState only in its final segment, get_types.
            String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/get_types".replaceAll("\\{format\\}", "json");
            path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker , path, "\\{tenant_id\\}");
            path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker , path, "\\{site_id\\}");
            path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker , path, "\\{mesh_id\\}");
            path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker , path, "\\{device_id\\}");
    
            // query params
            Map<String, String> queryParams = new HashMap<String, String>();
            Map<String, String> headerParams = new HashMap<String, String>();
            // Only mesh_type, multiple and repeats can be added here, so the ack flags below stay
            // false as in getState.
            if (!"null".equals(String.valueOf(meshType)) && meshType != null) {
            	queryParams.put("mesh_type", meshType);
            }
            if (!"null".equals(String.valueOf(multiple)) && multiple != null) {
            	queryParams.put("multiple", String.valueOf(multiple));
            }
            if (!"null".equals(String.valueOf(repeats)) && repeats != null) {
            	queryParams.put("repeats", String.valueOf(repeats));
            }
    
            // header params
            headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
            headerParams.put("Accept",  "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
            Object postBody = sensorTypesArgs;
    
            try {
            	String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            	boolean ack;
            	if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
            		ack = true;
            	}else {
            		ack = false;
            	}
            	
            	// As in getState, checkAck can only be true if an ack query entry exists.
            	boolean checkAck = queryParams.get("ack") != null ? true : false;
                final Map<String, String> fheaderParams = headerParams;
                // Example: multiple 2 gives true, multiple 1 or null gives false.
                Boolean isMulti = multiple != null && multiple > 1 ? true : false;
            	
            	return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, fheaderParams, accept , new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        try {
                            ErrorResponse errObj = null;
                            if(response.errResponse != null) {
                                String errResponse = response.errResponse;
                                errObj = (ErrorResponse) ApiInvoker.deserialize(errResponse, "ErrorResponse", ErrorResponse.class);
                            }
                            if (response.status == 200 || response.status == 202){
                                if(checkAck && !ack) {
                                    if (requestSentCallback != null) {
                                        requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                    }
                                }else {
                                    if(response.status == 202) {
                                        if (requestSentCallback != null) {
                                            requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                        }
                                        // The 202 body is read as a ResponseLink; the types result
                                        // arrives only through the follow-up started next.
                                        ResponseLink obj = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                        final ErrorResponse errObj1 = errObj;
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, fheaderParams,isMulti, obj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                                            @Override
                                            public void onResponse(ApiInvoker.ApiResponse response) {
                                                try {
                                                    if (response.status == 200) {
                                                        // The follow-up's 200 body is decoded as
                                                        // SensorTypesResponse and delivered with code 0 and
                                                        // the first reply's error object.
                                                        SensorTypesResponse obj = (SensorTypesResponse) ApiInvoker.deserialize(response.response, "", SensorTypesResponse.class);
                                                        if (sensorTypesResponseCallback != null) {
                                                            sensorTypesResponseCallback.onAckReceived(obj,0, response.requestID, errObj1);
                                                        }
                                                    }else {
                                                        if (sensorTypesResponseCallback != null) {
                                                            // A follow-up with any other status yields a null
                                                            // types object and that status as the code.
                                                            sensorTypesResponseCallback.onAckReceived(null,response.status, response.requestID, errObj1);
                                                        }
                                                    }
                                                } catch (Throwable ex) {
                                                    throw sneakyThrow(ex);
                                                }
                                            }
                                        });
                                    }
                                    else if (response.status == 200){
                                        // A direct 200 decodes the types at once and skips the
                                        // send report.
                                        SensorTypesResponse obj = (SensorTypesResponse) ApiInvoker.deserialize(response.response, "", SensorTypesResponse.class);
                                        if (sensorTypesResponseCallback != null) {
                                            sensorTypesResponseCallback.onAckReceived(obj,0, response.requestID, errObj);
                                        }
                                    }
                                }
                            }else{
                                if (requestSentCallback != null) {
                                    // Non-2xx statuses other than 200 and 202 reach only
                                    // requestSentCallback, never the types callback.
                                    requestSentCallback.onRequestSent(response.status, response.requestID, errObj);
                                }
                            }
                        } catch (Throwable ex) {
                            throw sneakyThrow(ex);
                        }
                    }
                });
            } catch (ApiException ex) {
               throw ex;
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Same flow as getState, but it posts sensorReadValueArgs to the read_value endpoint and
     * decodes the result as SensorValueResponse for sensorValueResponseCallback.
     */
    public int readValue (String tenantId, String siteId, String meshId, String deviceId,String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, SensorReadValueRequest sensorReadValueArgs, final RequestSentCallback requestSentCallback, final SensorValueResponseCallback sensorValueResponseCallback ) {
        try {
            ApiInvoker apiInvoker = ApiInvoker.getInstance();
            String basePath = Config.getCNCServerUrl();
            // Only the final segment, read_value, sets this endpoint apart from the other methods.
            String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/read_value".replaceAll("\\{format\\}", "json");
            path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker , path, "\\{tenant_id\\}");
            path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker , path, "\\{site_id\\}");
            path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker , path, "\\{mesh_id\\}");
            path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker , path, "\\{device_id\\}");
    
            // query params
            Map<String, String> queryParams = new HashMap<String, String>();
            Map<String, String> headerParams = new HashMap<String, String>();
            // Same null and "null" filtering as in the other methods; the three optional
            // parameters are added independently.
            if (!"null".equals(String.valueOf(meshType)) && meshType != null) {
            	queryParams.put("mesh_type", meshType);
            }
            if (!"null".equals(String.valueOf(multiple)) && multiple != null) {
            	queryParams.put("multiple", String.valueOf(multiple));
            }
            if (!"null".equals(String.valueOf(repeats)) && repeats != null) {
            	queryParams.put("repeats", String.valueOf(repeats));
            }
    
            // header params
            headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
            headerParams.put("Accept",  "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
            Object postBody = sensorReadValueArgs;
    
            try {
            	String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            	boolean ack;
            	if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
            		ack = true;
            	}else {
            		ack = false;
            	}
            	
            	// No ack entry is ever added in this method, so checkAck and ack are both false
            	// here.
            	boolean checkAck = queryParams.get("ack") != null ? true : false;
                final Map<String, String> fheaderParams = headerParams;
                // Example: multiple 5 gives true, multiple null gives false.
                Boolean isMulti = multiple != null && multiple > 1 ? true : false;
            	
            	return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, fheaderParams, accept , new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        try {
                            ErrorResponse errObj = null;
                            if(response.errResponse != null) {
                                String errResponse = response.errResponse;
                                errObj = (ErrorResponse) ApiInvoker.deserialize(errResponse, "ErrorResponse", ErrorResponse.class);
                            }
                            if (response.status == 200 || response.status == 202){
                                if(checkAck && !ack) {
                                    if (requestSentCallback != null) {
                                        requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                    }
                                }else {
                                    if(response.status == 202) {
                                        if (requestSentCallback != null) {
                                            requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                        }
                                        // Reads the link to the pending value reply from the 202
                                        // body.
                                        ResponseLink obj = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                        final ErrorResponse errObj1 = errObj;
                                        // The follow-up carries the original headers and request
                                        // id, so the later value reply can be matched to this
                                        // request.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, fheaderParams,isMulti, obj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                                            @Override
                                            public void onResponse(ApiInvoker.ApiResponse response) {
                                                try {
                                                    if (response.status == 200) {
                                                        // A 200 follow-up is decoded as SensorValueResponse
                                                        // and delivered with code 0.
                                                        SensorValueResponse obj = (SensorValueResponse) ApiInvoker.deserialize(response.response, "", SensorValueResponse.class);
                                                        if (sensorValueResponseCallback != null) {
                                                            sensorValueResponseCallback.onAckReceived(obj,0, response.requestID, errObj1);
                                                        }
                                                    }else {
                                                        if (sensorValueResponseCallback != null) {
                                                            // Other follow-up statuses deliver a null value with
                                                            // the status as the code.
                                                            sensorValueResponseCallback.onAckReceived(null,response.status, response.requestID, errObj1);
                                                        }
                                                    }
                                                } catch (Throwable ex) {
                                                    throw sneakyThrow(ex);
                                                }
                                            }
                                        });
                                    }
                                    else if (response.status == 200){
                                        // A direct 200 delivers the value right away, without a
                                        // send report.
                                        SensorValueResponse obj = (SensorValueResponse) ApiInvoker.deserialize(response.response, "", SensorValueResponse.class);
                                        if (sensorValueResponseCallback != null) {
                                            sensorValueResponseCallback.onAckReceived(obj,0, response.requestID, errObj);
                                        }
                                    }
                                }
                            }else{
                                if (requestSentCallback != null) {
                                    // Failed sends report their HTTP status to requestSentCallback
                                    // only.
                                    requestSentCallback.onRequestSent(response.status, response.requestID, errObj);
                                }
                            }
                        } catch (Throwable ex) {
                            throw sneakyThrow(ex);
                        }
                    }
                });
            } catch (ApiException ex) {
               throw ex;
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Same flow as getState, but it posts sensorSetStateArgs to the set_state endpoint; the reply
     * is decoded as the same SensorStateResponse type, so one SensorStateResponseCallback type
     * serves both get and set.
     */
    public int setState (String tenantId, String siteId, String meshId, String deviceId,String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, SensorSetStateRequest sensorSetStateArgs, final RequestSentCallback requestSentCallback, final SensorStateResponseCallback sensorStateResponseCallback ) {
        try {
            ApiInvoker apiInvoker = ApiInvoker.getInstance();
            String basePath = Config.getCNCServerUrl();
            // Only the final segment, set_state, differs from getState's path.
            String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/set_state".replaceAll("\\{format\\}", "json");
            path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker , path, "\\{tenant_id\\}");
            path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker , path, "\\{site_id\\}");
            path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker , path, "\\{mesh_id\\}");
            path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker , path, "\\{device_id\\}");
    
            // query params
            Map<String, String> queryParams = new HashMap<String, String>();
            Map<String, String> headerParams = new HashMap<String, String>();
            if (!"null".equals(String.valueOf(meshType)) && meshType != null) {
            	queryParams.put("mesh_type", meshType);
            }
            if (!"null".equals(String.valueOf(multiple)) && multiple != null) {
            	queryParams.put("multiple", String.valueOf(multiple));
            }
            if (!"null".equals(String.valueOf(repeats)) && repeats != null) {
            	queryParams.put("repeats", String.valueOf(repeats));
            }
    
            // header params
            headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
            headerParams.put("Accept",  "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
            // The set-state arguments are the POST body; path and query parameters carry only
            // addressing and delivery options.
            Object postBody = sensorSetStateArgs;
    
            try {
            	String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            	boolean ack;
            	if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
            		ack = true;
            	}else {
            		ack = false;
            	}
            	
            	// With no ack entry in queryParams this is false, so the early send-only branch is
            	// not taken.
            	boolean checkAck = queryParams.get("ack") != null ? true : false;
                final Map<String, String> fheaderParams = headerParams;
                // Example: multiple 4 gives true; multiple 1 or null gives false.
                Boolean isMulti = multiple != null && multiple > 1 ? true : false;
            	
            	return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, fheaderParams, accept , new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        try {
                            ErrorResponse errObj = null;
                            if(response.errResponse != null) {
                                String errResponse = response.errResponse;
                                errObj = (ErrorResponse) ApiInvoker.deserialize(errResponse, "ErrorResponse", ErrorResponse.class);
                            }
                            if (response.status == 200 || response.status == 202){
                                if(checkAck && !ack) {
                                    if (requestSentCallback != null) {
                                        requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                    }
                                }else {
                                    if(response.status == 202) {
                                        if (requestSentCallback != null) {
                                            requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                        }
                                        ResponseLink obj = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                        final ErrorResponse errObj1 = errObj;
                                        // The follow-up result goes to sensorStateResponseCallback
                                        // through the inner handler, which carries the first
                                        // reply's error object as errObj1.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, fheaderParams,isMulti, obj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                                            @Override
                                            public void onResponse(ApiInvoker.ApiResponse response) {
                                                try {
                                                    if (response.status == 200) {
                                                        // A 200 follow-up yields the device's state after
                                                        // the set, delivered with code 0.
                                                        SensorStateResponse obj = (SensorStateResponse) ApiInvoker.deserialize(response.response, "", SensorStateResponse.class);
                                                        if (sensorStateResponseCallback != null) {
                                                            sensorStateResponseCallback.onAckReceived(obj,0, response.requestID, errObj1);
                                                        }
                                                    }else {
                                                        if (sensorStateResponseCallback != null) {
                                                            sensorStateResponseCallback.onAckReceived(null,response.status, response.requestID, errObj1);
                                                        }
                                                    }
                                                } catch (Throwable ex) {
                                                    throw sneakyThrow(ex);
                                                }
                                            }
                                        });
                                    }
                                    else if (response.status == 200){
                                        // A direct 200 delivers the state at once and skips the
                                        // send report.
                                        SensorStateResponse obj = (SensorStateResponse) ApiInvoker.deserialize(response.response, "", SensorStateResponse.class);
                                        if (sensorStateResponseCallback != null) {
                                            sensorStateResponseCallback.onAckReceived(obj,0, response.requestID, errObj);
                                        }
                                    }
                                }
                            }else{
                                if (requestSentCallback != null) {
                                    // Any status other than 200 or 202 is passed on as the send
                                    // result code.
                                    requestSentCallback.onRequestSent(response.status, response.requestID, errObj);
                                }
                            }
                        } catch (Throwable ex) {
                            throw sneakyThrow(ex);
                        }
                    }
                });
            } catch (ApiException ex) {
               throw ex;
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Like readValue's flow, but it posts sensorWriteValueArgs to the write_value endpoint and
     * takes a Boolean ack that is sent as a query parameter and also steers how the reply is
     * handled. A null ack adds no parameter and behaves like the other methods.
     */
    public int writeValue (String tenantId, String siteId, String meshId, String deviceId,String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, SensorWriteValueRequest sensorWriteValueArgs, final RequestSentCallback requestSentCallback, final SensorValueResponseCallback sensorValueResponseCallback ) {
        try {
            ApiInvoker apiInvoker = ApiInvoker.getInstance();
            String basePath = Config.getCNCServerUrl();
            // Only the final segment, write_value, differs from the other endpoints.
            String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/sensor/messages/write_value".replaceAll("\\{format\\}", "json");
            path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker , path, "\\{tenant_id\\}");
            path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker , path, "\\{site_id\\}");
            path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker , path, "\\{mesh_id\\}");
            path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker , path, "\\{device_id\\}");
    
            // query params
            Map<String, String> queryParams = new HashMap<String, String>();
            Map<String, String> headerParams = new HashMap<String, String>();
            if (!"null".equals(String.valueOf(meshType)) && meshType != null) {
            	queryParams.put("mesh_type", meshType);
            }
            if (!"null".equals(String.valueOf(multiple)) && multiple != null) {
            	queryParams.put("multiple", String.valueOf(multiple));
            }
            if (!"null".equals(String.valueOf(repeats)) && repeats != null) {
            	queryParams.put("repeats", String.valueOf(repeats));
            }
            // Only this method adds an ack entry: Boolean.TRUE becomes "true", Boolean.FALSE
            // becomes "false", and null adds nothing.
            if (!"null".equals(String.valueOf(ack)) && ack != null) {
            	queryParams.put("ack", String.valueOf(ack));
            }
    
            // header params
            headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
            headerParams.put("Accept",  "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
            Object postBody = sensorWriteValueArgs;
    
            try {
            	String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
            	// Set as soon as any ack entry exists, so both ack true and ack false make it
            	// true.
            	boolean checkAck = queryParams.get("ack") != null ? true : false;
            	boolean ackEnabled;
            	// Traced cases: ack true gives checkAck true and ackEnabled true; ack false gives
            	// true and false; ack null gives false and false. Only the middle case takes the
            	// send-only branch below.
            	if(queryParams.get("ack") != null && queryParams.get("ack").equals("true")) {
            		ackEnabled = true;
            	}else {
            		ackEnabled = false;
            	}
                final Map<String, String> fheaderParams = headerParams;
                // Example: multiple 2 gives true; multiple null gives false.
                Boolean isMulti = multiple != null && multiple > 1 ? true : false;
            	
            	return apiInvoker.invokeAPI(basePath, path, "POST", queryParams, postBody, fheaderParams, accept , new ApiInvoker.ApiResponseCallback() {
                    @Override
                    public void onResponse(ApiInvoker.ApiResponse response) {
                        try {
                            ErrorResponse errObj = null;
                            if(response.errResponse != null) {
                                String errResponse = response.errResponse;
                                errObj = (ErrorResponse) ApiInvoker.deserialize(errResponse, "ErrorResponse", ErrorResponse.class);
                            }
                            if (response.status == 200 || response.status == 202){
                                // With ack false no device reply is expected, so a 200 or 202 only
                                // triggers requestSentCallback with code 0 and no link is
                                // followed.
                                if(checkAck && !ackEnabled) {
                                    if (requestSentCallback != null) {
                                        requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                    }
                                }else {
                                    // With ack true or null, a 202 is reported as sent and then
                                    // followed through its link to the written value.
                                    if(response.status == 202) {
                                        if (requestSentCallback != null) {
                                            requestSentCallback.onRequestSent(0, response.requestID, errObj);
                                        }
                                        ResponseLink obj = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                                        final ErrorResponse errObj1 = errObj;
                                        // The follow-up sends the same headers and request id, so
                                        // its reply matches this write.
                                        ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, accept, fheaderParams,isMulti, obj, response.requestID, new ApiInvoker.ApiResponseCallback(){
                                            @Override
                                            public void onResponse(ApiInvoker.ApiResponse response) {
                                                try {
                                                    if (response.status == 200) {
                                                        // A 200 follow-up decodes the written value as
                                                        // SensorValueResponse, delivered with code 0.
                                                        SensorValueResponse obj = (SensorValueResponse) ApiInvoker.deserialize(response.response, "", SensorValueResponse.class);
                                                        if (sensorValueResponseCallback != null) {
                                                            sensorValueResponseCallback.onAckReceived(obj,0, response.requestID, errObj1);
                                                        }
                                                    }else {
                                                        if (sensorValueResponseCallback != null) {
                                                            // Any other follow-up status gives a null value and
                                                            // that status as the code.
                                                            sensorValueResponseCallback.onAckReceived(null,response.status, response.requestID, errObj1);
                                                        }
                                                    }
                                                } catch (Throwable ex) {
                                                    throw sneakyThrow(ex);
                                                }
                                            }
                                        });
                                    }
                                    else if (response.status == 200){
                                        // A direct 200 delivers the value at once, without a send
                                        // report.
                                        SensorValueResponse obj = (SensorValueResponse) ApiInvoker.deserialize(response.response, "", SensorValueResponse.class);
                                        if (sensorValueResponseCallback != null) {
                                            sensorValueResponseCallback.onAckReceived(obj,0, response.requestID, errObj);
                                        }
                                    }
                                }
                            }else{
                                if (requestSentCallback != null) {
                                    // Rejected writes report their HTTP status here whatever the
                                    // ack setting, since this branch is chosen before ack is
                                    // checked.
                                    requestSentCallback.onRequestSent(response.status, response.requestID, errObj);
                                }
                            }
                        } catch (Throwable ex) {
                            throw sneakyThrow(ex);
                        }
                    }
                });
            } catch (ApiException ex) {
               // Rethrown into the outer handler, which throws the same exception on unchanged.
               throw ex;
            }
        } catch (Throwable ex) {
            // Build and send failures leave writeValue as the original Throwable, not wrapped.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails and the original object is thrown as
        // is; the RuntimeException return type only lets callers write "throw sneakyThrow(ex)",
        // and the method never actually returns.
        throw (T) thrown;
    }
}
