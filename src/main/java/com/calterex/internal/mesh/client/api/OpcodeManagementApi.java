/*
 * Builds and sends two REST calls to the mesh server whose base URL comes from Config: a POST that
 * issues an opcode request to one device, and a GET that fetches an opcode message by id. Each
 * method fills the path placeholders through MeshStringUtils using the ApiInvoker singleton. It
 * then collects optional query parameters and fixed headers and hands everything to invokeAPI
 * along with an anonymous callback. That callback parses any error body into an ErrorResponse,
 * maps HTTP success codes to 0 and passes other status codes on to the caller's callback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.IssueExtendedOpcodeMessageRequest;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponse;
import com.calterex.internal.mesh.client.api.model.OpcodeMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestCompleteCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

public class OpcodeManagementApi {

    /**
     * Posts the request body to the device path. The int returned is whatever invokeAPI returns,
     * cast to Integer. The request outcome reaches requestCompleteCallback as code 0 or as the
     * HTTP status.
     */
    public int issueOpcode(String tenantId, String siteId, String meshId,
                           String deviceId, String meshType, String applicationCode, final Integer multiple, final Integer repeats, IssueExtendedOpcodeMessageRequest request, final RequestCompleteCallback requestCompleteCallback) throws ApiException {
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}".replaceAll("\\{format\\}", "json");

        // Placeholders are filled one after another, and each call returns a new string, so every
        // result must be assigned back to path or the substitution is lost.
        path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}"); 


        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        // The two nested checks drop a parameter when it is null and, for the String meshType,
        // also when it is the literal text "null". So meshType "null" adds no mesh_type entry,
        // while any other non-null text is sent as mesh_type.
        if (meshType != null)
        if (!"null".equals(String.valueOf(meshType))){
            queryParams.put("mesh_type", String.valueOf(meshType));
        }
        // For Integer values the text check only repeats the null test; multiple 3 becomes the
        // query entry multiple=3.
        if (multiple != null)
        if (!"null".equals(String.valueOf(multiple))){
            queryParams.put("multiple", String.valueOf(multiple));
        }
        if (repeats != null)
        if (!"null".equals(String.valueOf(repeats))){
            queryParams.put("repeats", String.valueOf(repeats));
        }
        // applicationCode goes into the header map exactly as given, including when it is null.
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        // Removing "mediaType=" and both braces leaves application/vnd.csrmesh.vd08r16+json, which
        // is used for Accept here and as the content type below.
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        try {
            return (Integer) apiInvoker.invokeAPI(url, path, "POST", queryParams, request, headerParams, contentType, new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {


                    // errResponse is parsed whenever it is present, whatever the status, so a
                    // success callback may still receive a non-null ErrorResponse.
                    ErrorResponse er = null;
                    if (response.errResponse != null)
                        er = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

                    // 200, 201, 202 and 204 all count as success and are reported as 0. Any other
                    // status is passed on unchanged; for example, 404 gives
                    // onRequestCompleted(404, requestID, er).
                    if ((response.status == 200) || (response.status == 201) || (response.status == 202) || (response.status == 204)) {
                        if (null != requestCompleteCallback) {
                            requestCompleteCallback.onRequestCompleted(0, response.requestID, er);
                        }
                     } else {
                        if (null != requestCompleteCallback) {
                            requestCompleteCallback.onRequestCompleted(response.status, response.requestID, er);
                        }
                     }
                }
            });
        } catch (ApiException ex) {
            // Exceptions from invokeAPI reach the caller unchanged.
            throw ex;
        }
    }

    /**
     * Fetches the message for opcodeId with a GET and no body, which is why an empty content type
     * is passed. The outcome reaches opcodeMessageResponseCallback together with any parsed body.
     */
    public int opcodeMessage(String tenantId, String siteId, String meshId,
                             String opcodeId, String applicationCode, final Long replyAfter, final OpcodeMessageResponseCallback opcodeMessageResponseCallback) throws ApiException {
        final ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String url = Config.getCNCServerUrl();

        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/opcode/{opcode_id}".replaceAll("\\{format\\}", "json");

        path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}"); 
        path = MeshStringUtils.replaceEscapedString(opcodeId, apiInvoker, path, "\\{opcode_id\\}"); 


        Map<String, String> queryParams = new HashMap<String, String>();
        Map<String, String> headerParams = new HashMap<String, String>();
        // reply_after is added only for a non-null value; for example, 5000 becomes
        // reply_after=5000.
        if (replyAfter != null)
        if (!"null".equals(String.valueOf(replyAfter))){
            queryParams.put("reply_after", String.valueOf(replyAfter));
        }
        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        try {
            return (Integer) apiInvoker.invokeAPI(url, path, "GET", queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback() {
                @Override
                public void onResponse(ApiInvoker.ApiResponse response) {


                    ErrorResponse er = null;
                    if (response.errResponse != null)
                        er = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

                    if ((response.status == 200) || (response.status == 201) || (response.status == 202) || (response.status == 204)) {
                        OpcodeMessageResponse defaultResponse = null;
                        try {
                            // An empty success body leaves defaultResponse null, and the callback
                            // still receives it with code 0.
                            if (response.response.length() > 0) {
                                defaultResponse = (OpcodeMessageResponse) ApiInvoker.deserialize(response.response, "", OpcodeMessageResponse.class);
                            }
                            if (null != opcodeMessageResponseCallback) {
                                opcodeMessageResponseCallback.onAckReceived(defaultResponse, 0, response.requestID, er);
                            }
                        } catch (ApiException ex) {
                            throw ex;
                        } 
                    } else if (null != opcodeMessageResponseCallback) {
                        // Non-success statuses deliver no parsed body, only the status code and
                        // any ErrorResponse.
                        opcodeMessageResponseCallback.onAckReceived(null, response.status, response.requestID, er);
                    }
                }
            });
        } catch (ApiException ex) {
            throw ex;
        }
    }
}
