/*
 * Sends two watchdog model commands to one mesh device by HTTP POST and reports the outcome only
 * through callbacks. Each method takes the server URL from Config, fills the tenant, site, mesh
 * and device ids into its endpoint path, adds optional mesh_type, multiple and repeats query
 * parameters plus the application code and Accept headers, and passes all of it to the shared
 * ApiInvoker instance. The reply handler splits on status. A 200 is decoded and reported at once,
 * and a 202 is reported as sent before its ResponseLink is followed through ResponseLinkHandler to
 * fetch the acknowledgement. Any other status goes to the sent callback. The two methods differ
 * only in endpoint, request body type and decoded response type.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogIntervalResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageRequest;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponse;
import com.calterex.internal.mesh.client.api.model.WatchdogMessageResponseCallback;
import com.calterex.internal.mesh.client.api.model.WatchdogSetIntervalRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Holds no fields, so each call builds its own path, header map and query map; the only objects
 * shared between calls are the ApiInvoker and ResponseLinkHandler instances.
 */
public class WatchdogModelApi {

    /**
     * Lombok's SneakyThrows lets checked exceptions from the calls inside escape without a throws
     * clause. The int returned is whatever invokeAPI returns. Results reach the caller only
     * through sentCallback and ackCallback, and either of them may be null, in which case it is
     * skipped.
     */
    @SneakyThrows
    public int message(String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode, String meshType, final Integer multiple, final Integer repeats, WatchdogMessageRequest body,
                    final RequestSentCallback sentCallback, final WatchdogMessageResponseCallback ackCallback) {
            ApiInvoker apiInvoker = ApiInvoker.getInstance();
            String localVarurl = Config.getCNCServerUrl();
            // The template holds no {format} placeholder, so this replaceAll leaves it unchanged;
            // the four id placeholders are filled by the calls that follow.
            String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/watchdog/messages/message".replaceAll("\\{format\\}","json");
            // The last argument is a regex, so the braces are escaped to match literally; for
            // example "\\{tenant_id\\}" matches "{tenant_id}". Each name appears once in the path,
            // so the order of the four calls does not change the result.
            path = MeshStringUtils.replaceEscapedString(tenant_id, apiInvoker, path, "\\{" + "tenant_id" + "\\}");
            path = MeshStringUtils.replaceEscapedString(site_id, apiInvoker, path, "\\{" + "site_id" + "\\}");
            path = MeshStringUtils.replaceEscapedString(mesh_id, apiInvoker, path, "\\{" + "mesh_id" + "\\}");
            path = MeshStringUtils.replaceEscapedString(device_id, apiInvoker, path, "\\{" + "device_id" + "\\}");
            // Stripping "mediaType=" and both braces from the template leaves
            // "application/vnd.csrmesh.vd08r16+json". This value goes to invokeAPI and to the link
            // handler.
            String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

            HashMap<String, String> headerParams = new HashMap<String, String>();
            HashMap<String, String> queryParams2 = new HashMap<String, String>();
            Map<String, String> headerParams2 = headerParams;

            // Optional query parameters are added only when given. A meshType holding the literal
            // text "null" is treated as absent, so no mesh_type entry is sent.
            if (meshType != null && ! "null".equals(meshType))
                queryParams2.put("mesh_type", meshType);

            if (multiple != null && ! "null".equals(multiple.toString()))
                queryParams2.put("multiple", multiple.toString());

            if (repeats != null && ! "null".equals(repeats.toString()))
                queryParams2.put("repeats", repeats.toString());

            // HashMap accepts null values, so a null applicationCode is stored as given rather
            // than rejected here.
            headerParams.put("CsrmeshApplicationCode", applicationCode);
            headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

            // Both flags read an "ack" entry from the query map. With no such entry, hasAck is
            // false and the acknowledged branch below is taken. An "ack" of anything other than
            // "true" would send 200 and 202 replies to sentCallback alone.
            boolean isAckTrue = queryParams2.get("ack")!=null && queryParams2.get("ack").equals("true");
            final boolean hasAck = queryParams2.get("ack")!=null;
            // For example, multiple=3 gives true, while multiple=1 or null gives false; the flag
            // is passed to ResponseLinkHandler when the link is followed.
            final Boolean isMultiple = multiple!=null && multiple>1;
            // Final copies let the anonymous callbacks capture these values, since the callbacks
            // run after this method has returned.
            final Map<String, String> headerParams1 = headerParams2;
            final String localUrl = localVarurl;
            final String acceptHeader = accept;
            final ApiInvoker theIvoker = apiInvoker;
            return apiInvoker.invokeAPI(localUrl, path, "POST", queryParams2, body, headerParams1, acceptHeader, new ApiInvoker.ApiResponseCallback() {
                @Override
                @SneakyThrows
                public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse err = null;
                    // errResponse carries an error body when present. It is decoded once here, and
                    // the same ErrorResponse, or null, is handed to whichever callback fires.
                    String bodyStr = response.errResponse;
                    if (bodyStr != null)
                        err = (ErrorResponse) ApiInvoker.deserialize(bodyStr, "ErrorResponse", ErrorResponse.class);
                    // Only 200 and 202 count as accepted. Any other status skips decoding and goes
                    // straight to sentCallback with that status as its code.
                    if (  response.status == 200 || response.status == 202) {
                        if (hasAck==false || isAckTrue) {
                            // A 202 means the acknowledgement is not in this reply. The request is
                            // reported as sent with code 0, and the body is read as a ResponseLink
                            // to follow.
                            if (response.status == 202 ) {
                                if (sentCallback != null)
                                    sentCallback.onRequestSent(0,response.requestID,err);

                                // the acknowledgement is fetched through the returned response link
                                ResponseLink myRespLink = (ResponseLink) ApiInvoker.
                                        deserialize(response.response,
                                                "",
                                                ResponseLink.class);
                                // err is reassigned above, so it is not effectively final; this
                                // copy lets the nested callback pass it on.
                                final ErrorResponse cErr = err;
                                // The handler gets the same invoker, base URL, Accept value and
                                // headers as the first request, so the follow-up call is made the
                                // same way; it answers through the callback below.
                                ResponseLinkHandler.getInstance().responseWithApiClient(theIvoker, localUrl, acceptHeader, headerParams1, isMultiple, myRespLink, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                    @Override
                                    @SneakyThrows
                                    public void onResponse(ApiInvoker.ApiResponse response) {

                                        // Only a 200 from the link carries a
                                        // WatchdogMessageResponse. Other statuses reach
                                        // ackCallback with a null response and that status as the
                                        // code.
                                        if (response.status == 200) {
                                            WatchdogMessageResponse output = (WatchdogMessageResponse) ApiInvoker.deserialize(response.response,
                                                    "",
                                                    WatchdogMessageResponse.class);
                                            if (ackCallback != null)
                                                ackCallback.onAckReceived(output,0, response.requestID,cErr);
                                        } else {
                                            if (ackCallback != null)
                                                ackCallback.onAckReceived(null,response.status, response.requestID,cErr);
                                        }

                                    }
                                });

                            } else if (response.status == 200) {
                                // A direct 200 already holds the acknowledgement, so it is decoded
                                // and reported with code 0; sentCallback is not called on this
                                // path.
                                WatchdogMessageResponse output = (WatchdogMessageResponse) ApiInvoker.deserialize(response.response,
                                        "",
                                        WatchdogMessageResponse.class);
                                if (ackCallback != null)
                                    ackCallback.onAckReceived(output,0, response.requestID,err);
                            }
                        } else {
                            if (sentCallback != null)
                                sentCallback.onRequestSent(0,response.requestID,err);
                        }
                    } else {
                        // For example, a 404 reply calls onRequestSent(404, requestID, err), and
                        // ackCallback is never called.
                        if (sentCallback != null)
                            sentCallback.onRequestSent(response.status,response.requestID,err);

                    }
                }

            });
    }
    /**
     * Same flow as message, but it posts a WatchdogSetIntervalRequest to the set_interval endpoint
     * and decodes acknowledgements as WatchdogIntervalResponse.
     */
    @SneakyThrows
    public int setInterval(String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode, String meshType, final Integer multiple, final Integer repeats, WatchdogSetIntervalRequest body,
                    final RequestSentCallback sentCallback, final WatchdogIntervalResponseCallback ackCallback) {
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        String localVarurl = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/watchdog/messages/set_interval".replaceAll("\\{format\\}","json");
        path = MeshStringUtils.replaceEscapedString(tenant_id, apiInvoker, path, "\\{" + "tenant_id" + "\\}");
        path = MeshStringUtils.replaceEscapedString(site_id, apiInvoker, path, "\\{" + "site_id" + "\\}");
        path = MeshStringUtils.replaceEscapedString(mesh_id, apiInvoker, path, "\\{" + "mesh_id" + "\\}");
        path = MeshStringUtils.replaceEscapedString(device_id, apiInvoker, path, "\\{" + "device_id" + "\\}");
        // As in message, this yields "application/vnd.csrmesh.vd08r16+json" for the Accept header
        // and the link handler.
        String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        HashMap<String, String> headerParams = new HashMap<String, String>();
        HashMap<String, String> queryParams2 = new HashMap<String, String>();
        Map<String, String> headerParams2 = headerParams;

        // Same optional-parameter rule as in message: absent values, and a meshType of the text
        // "null", add no entry.
        if (meshType != null && ! "null".equals(meshType))
            queryParams2.put("mesh_type", meshType);

        if (multiple != null && ! "null".equals(multiple.toString()))
            queryParams2.put("multiple", multiple.toString());

        if (repeats != null && ! "null".equals(repeats.toString()))
            queryParams2.put("repeats", repeats.toString());

        headerParams.put("CsrmeshApplicationCode", applicationCode);
        headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

        boolean isAckTrue = queryParams2.get("ack")!=null && queryParams2.get("ack").equals("true");
        final boolean hasAck = queryParams2.get("ack")!=null;
        // Same rule as in message: multiple above 1 sets the flag, so 2 gives true and 1 gives
        // false.
        final Boolean isMultiple = multiple!=null && multiple>1;
        final Map<String, String> headerParams1 = headerParams2;
        final String localUrl = localVarurl;
        final String acceptHeader = accept;
        final ApiInvoker theIvoker = apiInvoker;
        return apiInvoker.invokeAPI(localUrl, path, "POST", queryParams2, body, headerParams1, acceptHeader, new ApiInvoker.ApiResponseCallback() {
            @Override
            @SneakyThrows
            public void onResponse(ApiInvoker.ApiResponse response) {
                ErrorResponse err = null;
                String bodyStr = response.errResponse;
                if (bodyStr != null)
                    err = (ErrorResponse) ApiInvoker.deserialize(bodyStr, "ErrorResponse", ErrorResponse.class);

                // Status split as in message: 200 is decoded now, 202 follows the link, and any
                // other status goes to sentCallback.
                if (  response.status == 200 || response.status == 202) {
                    if (hasAck==false || isAckTrue) {

                        if (response.status == 202 ) {
                            if (sentCallback != null)
                                sentCallback.onRequestSent(0,response.requestID,err);
                            // the acknowledgement is fetched through the returned response link
                            ResponseLink myRespLink = (ResponseLink) ApiInvoker.
                                    deserialize(response.response,
                                            "",
                                            ResponseLink.class);
                            final ErrorResponse cErr = err;
                            // The nested callback reports only through ackCallback, passing along
                            // the error decoded from the first reply rather than one from the link
                            // reply.
                            ResponseLinkHandler.getInstance().responseWithApiClient(theIvoker, localUrl, acceptHeader, headerParams1, isMultiple, myRespLink, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                @Override
                                @SneakyThrows
                                public void onResponse(ApiInvoker.ApiResponse response) {

                                    if (response.status == 200) {

                                        WatchdogIntervalResponse output = (WatchdogIntervalResponse) ApiInvoker.deserialize(response.response,
                                                "",
                                                WatchdogIntervalResponse.class);
                                        if (ackCallback != null)
                                            ackCallback.onAckReceived(output, 0, response.requestID, cErr);
                                    } else {
                                        if (ackCallback != null)
                                            ackCallback.onAckReceived(null, response.status, response.requestID, cErr);
                                    }

                                }
                            });
                        } else if (response.status == 200) {
                            // The direct 200 path reports code 0 with the decoded interval
                            // response and the error from this same reply.
                            WatchdogIntervalResponse output = (WatchdogIntervalResponse) ApiInvoker.deserialize(response.response,
                                    "",
                                    WatchdogIntervalResponse.class);
                            if (ackCallback != null)
                                ackCallback.onAckReceived(output,0, response.requestID,err);
                        }

                    } else {
                        if (sentCallback != null)
                            sentCallback.onRequestSent(0,response.requestID,err);
                    }
                } else {
                    // A rejected request reports its HTTP status as the code, so callers can tell
                    // it apart from the code 0 sent on 202.
                    if (sentCallback != null)
                        sentCallback.onRequestSent(response.status,response.requestID,err);
                }
            }

        });
    }


}
