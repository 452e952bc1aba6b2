/*
 * Sends beacon-model messages to one device on a mesh through a remote server, one public method
 * per message, and reports outcomes through callbacks supplied by the caller. Each method builds a
 * URL path from the tenant, site, mesh and device ids, gathers optional query parameters and two
 * headers, and hands them to the shared ApiInvoker instance along with a response callback. That
 * callback decodes any error body and reports either a failing status or the sending of the
 * request through RequestSentCallback. It delivers a typed result through the message's ack
 * callback, either straight from a 200 reply or, after a 202 reply, by following the returned
 * ResponseLink through ResponseLinkHandler. payloadAck only reports sending. No state is kept
 * between calls, and the server URL is read from Config on each call.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconBeaconStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconGetBeaconStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconGetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckRequest;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponse;
import com.calterex.internal.mesh.client.api.model.BeaconPayloadAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadRequest;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponse;
import com.calterex.internal.mesh.client.api.model.BeaconSetPayloadResponseCallback;
import com.calterex.internal.mesh.client.api.model.BeaconSetStatusRequest;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * API for sending Mesh messages
 */
public class BeaconModelApi {


  /**
   * Posts a get_beacon_status message and returns the value invokeAPI gives back, unboxed to int;
   * outcomes arrive later through the callbacks. tenantId, siteId, meshId and deviceId must be
   * non-null, because toString is called on each of them. requestSentCallback and ackCallback may
   * be null, since every call on them is guarded. The ack callback receives a
   * BeaconBeaconStatusResponse.
   */
  public int getBeaconStatus (String tenantId, String siteId, String meshId, String deviceId,String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconGetBeaconStatusRequest body, RequestSentCallback requestSentCallback, final BeaconBeaconStatusResponseCallback ackCallback) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    // The base URL is read from Config on every call. A change there applies to the next message,
    // and the same base is reused when a ResponseLink is followed after a 202.
    String cNCServerUrl = Config.getCNCServerUrl();
    String basePath = cNCServerUrl;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_beacon_status".replaceAll("\\{format\\}","json");

	  // Each {name} placeholder is replaced in turn by what escapeString returns for the matching
	  // id. The four replacements touch different tokens, so their order does not matter.
	  path = (path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())));
    path = (path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())));
    path = (path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())));
    path = (path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString())));
  

    // query params
    Map<String, String> queryParamsMap = new HashMap<String, String>();
    // headerParams below is a second name for this same map, not a copy. The final alias lets the
    // 202 path capture the headers inside the anonymous callback.
    Map<String, String> headerParamsMap = new HashMap<String, String>();
    final Map<String, String> headerParams = headerParamsMap;

  

    // A parameter goes out only when it is non-null and its text is not the literal "null". A
    // meshType of "null" is therefore dropped just like a null one.
    if (meshType != null && !("null".equals(meshType.toString()))){
      queryParamsMap.put("mesh_type", meshType.toString());                   
    }     

    // Integers are sent as decimal text; for example, multiple 3 becomes multiple=3. Zero or a
    // negative value is still sent, because only null is filtered out.
    if (multiple != null && !("null".equals(multiple.toString()))){
      queryParamsMap.put("multiple", multiple.toString());                   
    }     

    if (repeats != null && !("null".equals(repeats.toString()))){
      queryParamsMap.put("repeats", repeats.toString());                   
    }     


    // Both header entries land in the one map passed to invokeAPI, because headerParams and
    // headerParamsMap refer to the same object.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // Removing the "mediaType=" prefix and then both braces from the template leaves only the bare
    // media type, which becomes the Accept header value.
    headerParamsMap.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // The same media type is also kept in a final local. It is passed to invokeAPI as the Accept
    // argument and captured by the callback for ResponseLinkHandler.
    final String acceptStr2 = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    // ack and isMulticast are read from the query map. isMulticast is true when an ack key is
    // present, and ack also needs that value to be exactly "true".
    final boolean ack = (queryParamsMap.get("ack") != null && queryParamsMap.get("ack").equals("true"));
    final boolean isMulticast = queryParamsMap.get("ack") != null;
    // isMultiple is true only when multiple is above 1; 3 gives true, while 1 or null gives false.
    // The null test comes first, so a null Integer is never unboxed by the comparison.
    final Boolean isMultiple = multiple != null && multiple > 1 ? true:false;
    // The request goes out as a POST with the request body. The callback later receives an
    // ApiResponse, whose status, requestID, response and errResponse fields drive the branches
    // below.
    final Integer responseItemInvokerUpdate = apiInvoker.invokeAPI(basePath, path, "POST", queryParamsMap, body, headerParams, acceptStr2,
    new ApiInvoker.ApiResponseCallback() {
        public void onResponse(ApiInvoker.ApiResponse response) {
            ErrorResponse lerrErrorResponse = null;
            ErrorResponse lerrErrorResponseTmp = null;
            // The error body is decoded only when the reply has one. Otherwise the error handed to
            // every callback in this method stays null.
            if (response.errResponse != null)
                lerrErrorResponseTmp = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

            lerrErrorResponse = lerrErrorResponseTmp ;

            // Only 200 and 202 count as success, and any other status falls to the error branch.
            // On success the callbacks get status 0, not the HTTP code.
            if (((response.status == 200) || (response.status == 202))){
              // When an ack key is present but not "true", success only tells requestSentCallback.
              // No result is fetched or delivered, and ackCallback is not called.
              if (isMulticast && !ack){
                if (requestSentCallback != null){
                  requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                }        
              }
              else{
                // A 202 means the result is not in this reply. The sender is told first, and the
                // reply body is then read as a link to the result.
                if (response.status == 202){
                  if (requestSentCallback != null){
                    requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }                
        
                  {
                    // The ResponseLink is handed to ResponseLinkHandler together with the same
                    // base path, Accept value, headers, isMultiple flag and request id. The final
                    // result arrives through the inner callback.
                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                    // A final copy is needed because lerrErrorResponse is assigned twice and so
                    // cannot be captured by the inner anonymous class. The copy carries the first
                    // reply's error, not one from the followed link.
                    final ErrorResponse lerrErrorResponseUpd = lerrErrorResponse;
                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, acceptStr2, headerParams, isMultiple, responseLink, response.requestID, 
                        new ApiInvoker.ApiResponseCallback() {
                            public void onResponse(ApiInvoker.ApiResponse response) {
                                // Only a 200 on the followed link yields a decoded result with
                                // status 0. Any other status reaches ackCallback with a null
                                // result and that status; a 404, for example, gives (null, 404,
                                // requestID, error).
                                if (response.status == 200){
                                    BeaconBeaconStatusResponse result = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response, "", BeaconBeaconStatusResponse.class);              
                                    if (ackCallback != null){
                                      ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponseUpd);               
                                    }
                                }
                                else{
                                  if (ackCallback != null){
                                        ackCallback.onAckReceived(null, response.status, response.requestID, lerrErrorResponseUpd);
                                    }
                                }
                            }
                        }
                    );
                  }
                }
                else if (response.status == 200){
                  // A direct 200 carries the result in its body, which is decoded and given
                  // straight to ackCallback. On this path requestSentCallback is not called.
                  BeaconBeaconStatusResponse result = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response, "", BeaconBeaconStatusResponse.class);                 
                  if (ackCallback != null){
                    ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }
                }
              }
            }
            else{
              //error case
              if (requestSentCallback != null){
                // A failed request passes its HTTP status, such as 500, along with the decoded
                // error if there was one. ackCallback is not called in this branch.
                requestSentCallback.onRequestSent(response.status, response.requestID, lerrErrorResponse);
              }
            }

        }
    });
    // The Integer from invokeAPI is unboxed to the int return type.
    return responseItemInvokerUpdate;
  
}
  /**
   * Posts a get_payload message with a BeaconGetPayloadRequest body and follows the same reply
   * handling as getBeaconStatus. The result is decoded as a BeaconSetPayloadResponse and goes to a
   * BeaconSetPayloadResponseCallback. The four ids must be non-null.
   */
  public int getPayload (String tenantId, String siteId, String meshId, String deviceId,String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconGetPayloadRequest body, RequestSentCallback requestSentCallback, final BeaconSetPayloadResponseCallback ackCallback) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cNCServerUrl = Config.getCNCServerUrl();
    String basePath = cNCServerUrl;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_payload".replaceAll("\\{format\\}","json");

	  // Placeholders are filled from the escaped ids; a null id throws NullPointerException at its
	  // toString call before any request is made.
	  path = (path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())));
    path = (path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())));
    path = (path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())));
    path = (path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString())));
  

    // query params
    Map<String, String> queryParamsMap = new HashMap<String, String>();
    Map<String, String> headerParamsMap = new HashMap<String, String>();
    final Map<String, String> headerParams = headerParamsMap;

  

    // Optional parameters are added only when set, so an omitted meshType, multiple or repeats
    // leaves no key in the query string.
    if (meshType != null && !("null".equals(meshType.toString()))){
      queryParamsMap.put("mesh_type", meshType.toString());                   
    }     

    if (multiple != null && !("null".equals(multiple.toString()))){
      queryParamsMap.put("multiple", multiple.toString());                   
    }     

    if (repeats != null && !("null".equals(repeats.toString()))){
      queryParamsMap.put("repeats", repeats.toString());                   
    }     


    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParamsMap.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // This Accept value is used twice, for the first POST and for the request made through the
    // ResponseLink, so both ask for the same media type.
    final String acceptStr2 = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    final boolean ack = (queryParamsMap.get("ack") != null && queryParamsMap.get("ack").equals("true"));
    final boolean isMulticast = queryParamsMap.get("ack") != null;
    // This flag tells ResponseLinkHandler whether more than one reply is expected; a multiple of 2
    // or more sets it.
    final Boolean isMultiple = multiple != null && multiple > 1 ? true:false;
    final Integer responseItemInvokerUpdate = apiInvoker.invokeAPI(basePath, path, "POST", queryParamsMap, body, headerParams, acceptStr2,
    new ApiInvoker.ApiResponseCallback() {
        public void onResponse(ApiInvoker.ApiResponse response) {
            ErrorResponse lerrErrorResponse = null;
            ErrorResponse lerrErrorResponseTmp = null;
            if (response.errResponse != null)
                lerrErrorResponseTmp = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

            lerrErrorResponse = lerrErrorResponseTmp ;

            // The status check comes before any decoding of a result, so a failing reply never
            // reaches a typed deserialize.
            if (((response.status == 200) || (response.status == 202))){
              if (isMulticast && !ack){
                if (requestSentCallback != null){
                  requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                }        
              }
              else{
                // On a 202, requestSentCallback fires before the link is followed. The caller may
                // therefore see the sent notice and, later, the ack for the same requestID.
                if (response.status == 202){
                  if (requestSentCallback != null){
                    requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }                
        
                  {
                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                    // The frozen error is the one from the 202 reply; the followed request's own
                    // error body is not decoded into the ack.
                    final ErrorResponse lerrErrorResponseUpd = lerrErrorResponse;
                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, acceptStr2, headerParams, isMultiple, responseLink, response.requestID, 
                        new ApiInvoker.ApiResponseCallback() {
                            public void onResponse(ApiInvoker.ApiResponse response) {
                                // The typed result is decoded only on 200. Other statuses yield a
                                // null result with the raw status.
                                if (response.status == 200){
                                    BeaconSetPayloadResponse result = (BeaconSetPayloadResponse) ApiInvoker.deserialize(response.response, "", BeaconSetPayloadResponse.class);              
                                    if (ackCallback != null){
                                      ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponseUpd);               
                                    }
                                }
                                else{
                                  if (ackCallback != null){
                                        ackCallback.onAckReceived(null, response.status, response.requestID, lerrErrorResponseUpd);
                                    }
                                }
                            }
                        }
                    );
                  }
                }
                else if (response.status == 200){
                  // A 200 on the first reply skips the link step, and its body is decoded directly
                  // as the payload response.
                  BeaconSetPayloadResponse result = (BeaconSetPayloadResponse) ApiInvoker.deserialize(response.response, "", BeaconSetPayloadResponse.class);                 
                  if (ackCallback != null){
                    ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }
                }
              }
            }
            else{
              //error case
              if (requestSentCallback != null){
                // The non-success status is passed through unchanged, which lets callers tell it
                // apart from the 0 used for success.
                requestSentCallback.onRequestSent(response.status, response.requestID, lerrErrorResponse);
              }
            }

        }
    });
    return responseItemInvokerUpdate;
  
}
  /**
   * Requests the device's beacon types with a GET that sends no body; the result is decoded as a
   * BeaconTypesResponse. It takes no request object, but the path, query and header handling match
   * the POST methods.
   */
  public int getTypes (String tenantId, String siteId, String meshId, String deviceId,String applicationCode, String meshType, Integer multiple, Integer repeats, RequestSentCallback requestSentCallback, final BeaconTypesResponseCallback ackCallback) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cNCServerUrl = Config.getCNCServerUrl();
    String basePath = cNCServerUrl;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/get_types".replaceAll("\\{format\\}","json");

	  path = (path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())));
    path = (path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())));
    path = (path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())));
    // The device id fills the final placeholder, which completes the path ending in get_types.
    path = (path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString())));
  

    // query params
    Map<String, String> queryParamsMap = new HashMap<String, String>();
    Map<String, String> headerParamsMap = new HashMap<String, String>();
    final Map<String, String> headerParams = headerParamsMap;

  

    // The same three optional query parameters are sent, even though this request is a GET with no
    // body.
    if (meshType != null && !("null".equals(meshType.toString()))){
      queryParamsMap.put("mesh_type", meshType.toString());                   
    }     

    if (multiple != null && !("null".equals(multiple.toString()))){
      queryParamsMap.put("multiple", multiple.toString());                   
    }     

    if (repeats != null && !("null".equals(repeats.toString()))){
      queryParamsMap.put("repeats", repeats.toString());                   
    }     


    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // The Accept header still holds the stripped media type, although no separate Accept string is
    // kept for the calls below.
    headerParamsMap.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    final boolean ack = (queryParamsMap.get("ack") != null && queryParamsMap.get("ack").equals("true"));
    final boolean isMulticast = queryParamsMap.get("ack") != null;
    // isMultiple is computed the same way as in the POST methods; for example, multiple 2 gives
    // true.
    final Boolean isMultiple = multiple != null && multiple > 1 ? true:false;
    // For the GET, invokeAPI receives a null body and an empty string where the POST methods pass
    // the media type.
    final Integer responseItemInvokerUpdate = apiInvoker.invokeAPI(basePath, path, "GET", queryParamsMap, null, headerParams, "",
    new ApiInvoker.ApiResponseCallback() {
        public void onResponse(ApiInvoker.ApiResponse response) {
            ErrorResponse lerrErrorResponse = null;
            ErrorResponse lerrErrorResponseTmp = null;
            if (response.errResponse != null)
                lerrErrorResponseTmp = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

            lerrErrorResponse = lerrErrorResponseTmp ;

            // The reply is sorted first by status, then by the ack flags, and on success by
            // whether it was 200 or 202.
            if (((response.status == 200) || (response.status == 202))){
              if (isMulticast && !ack){
                if (requestSentCallback != null){
                  requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                }        
              }
              else{
                if (response.status == 202){
                  if (requestSentCallback != null){
                    requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }                
        
                  {
                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                    final ErrorResponse lerrErrorResponseUpd = lerrErrorResponse;
                    // The empty string stands in for the Accept value when the link is followed
                    // too, matching the first request.
                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, "", headerParams, isMultiple, responseLink, response.requestID, 
                        new ApiInvoker.ApiResponseCallback() {
                            public void onResponse(ApiInvoker.ApiResponse response) {
                                if (response.status == 200){
                                    // A 200 from the followed link is decoded as
                                    // BeaconTypesResponse and reported with status 0.
                                    BeaconTypesResponse result = (BeaconTypesResponse) ApiInvoker.deserialize(response.response, "", BeaconTypesResponse.class);              
                                    if (ackCallback != null){
                                      ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponseUpd);               
                                    }
                                }
                                else{
                                  if (ackCallback != null){
                                        ackCallback.onAckReceived(null, response.status, response.requestID, lerrErrorResponseUpd);
                                    }
                                }
                            }
                        }
                    );
                  }
                }
                else if (response.status == 200){
                  // A direct 200 holds the types in its body, so they are decoded at once without
                  // going through the link handler.
                  BeaconTypesResponse result = (BeaconTypesResponse) ApiInvoker.deserialize(response.response, "", BeaconTypesResponse.class);                 
                  if (ackCallback != null){
                    ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }
                }
              }
            }
            else{
              //error case
              if (requestSentCallback != null){
                // Any status other than 200 or 202 is reported here with the decoded error.
                requestSentCallback.onRequestSent(response.status, response.requestID, lerrErrorResponse);
              }
            }

        }
    });
    return responseItemInvokerUpdate;
  
}
  /**
   * Posts a payload_ack message and reports only whether it was sent. It takes no multiple and no
   * ack callback, so it decodes no typed result and builds no ack or isMulticast flags, and it
   * declares ApiException.
   */
  public int payloadAck (String tenantId, String siteId, String meshId, String deviceId,String applicationCode, String meshType, Integer repeats, BeaconPayloadAckRequest body, RequestSentCallback requestSentCallback) throws ApiException {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cNCServerUrl = Config.getCNCServerUrl();
    String basePath = cNCServerUrl;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/payload_ack".replaceAll("\\{format\\}","json");

	  path = (path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())));
    path = (path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())));
    path = (path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())));
    // The path is built exactly as in the other methods, and the four ids must be non-null.
    path = (path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString())));
  

    // query params
    Map<String, String> queryParamsMap = new HashMap<String, String>();
    Map<String, String> headerParamsMap = new HashMap<String, String>();
    final Map<String, String> headerParams = headerParamsMap;

  

    // Only mesh_type and repeats can be added here; no multiple parameter exists for this message.
    if (meshType != null && !("null".equals(meshType.toString()))){
      queryParamsMap.put("mesh_type", meshType.toString());                   
    }     

    if (repeats != null && !("null".equals(repeats.toString()))){
      queryParamsMap.put("repeats", repeats.toString());                   
    }     


    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParamsMap.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    // The Accept string goes only to invokeAPI, because no link is followed for this message.
    final String acceptStr2 = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    final Integer responseItemInvokerUpdate = apiInvoker.invokeAPI(basePath, path, "POST", queryParamsMap, body, headerParams, acceptStr2,
    new ApiInvoker.ApiResponseCallback() {
        public void onResponse(ApiInvoker.ApiResponse response) {
            ErrorResponse lerrErrorResponse = null;
            ErrorResponse lerrErrorResponseTmp = null;
            if (response.errResponse != null)
                lerrErrorResponseTmp = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

            lerrErrorResponse = lerrErrorResponseTmp ;

            // Both 200 and 202 count as sent and are reported as status 0. A 202 here is not
            // followed through a ResponseLink.
            if (((response.status == 200) || (response.status == 202))){
              
              if (requestSentCallback != null){
                requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
              }        
              
            }
            else{
              //error case
              if (requestSentCallback != null){
                // Failures pass the HTTP status and any decoded error to requestSentCallback, the
                // only callback this method has.
                requestSentCallback.onRequestSent(response.status, response.requestID, lerrErrorResponse);
              }
            }

        }
    });
    // The int returned comes from invokeAPI, as in the other methods.
    return responseItemInvokerUpdate;
  
}
  /**
   * Posts a set_payload message with a BeaconSetPayloadRequest body. The result is decoded as a
   * BeaconPayloadAckResponse and delivered to a BeaconPayloadAckResponseCallback.
   */
  public int setPayload (String tenantId, String siteId, String meshId, String deviceId,String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconSetPayloadRequest body, RequestSentCallback requestSentCallback, final BeaconPayloadAckResponseCallback ackCallback) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cNCServerUrl = Config.getCNCServerUrl();
    String basePath = cNCServerUrl;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_payload".replaceAll("\\{format\\}","json");

	  path = (path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())));
    path = (path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())));
    path = (path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())));
    // All four placeholders must be filled, because the template names each id once.
    path = (path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString())));
  

    // query params
    Map<String, String> queryParamsMap = new HashMap<String, String>();
    Map<String, String> headerParamsMap = new HashMap<String, String>();
    final Map<String, String> headerParams = headerParamsMap;

  

    // A meshType whose text is "null" is skipped, the same as a null reference.
    if (meshType != null && !("null".equals(meshType.toString()))){
      queryParamsMap.put("mesh_type", meshType.toString());                   
    }     

    if (multiple != null && !("null".equals(multiple.toString()))){
      queryParamsMap.put("multiple", multiple.toString());                   
    }     

    if (repeats != null && !("null".equals(repeats.toString()))){
      queryParamsMap.put("repeats", repeats.toString());                   
    }     


    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParamsMap.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    final String acceptStr2 = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    final boolean ack = (queryParamsMap.get("ack") != null && queryParamsMap.get("ack").equals("true"));
    final boolean isMulticast = queryParamsMap.get("ack") != null;
    // The flag depends only on multiple; repeats plays no part in it.
    final Boolean isMultiple = multiple != null && multiple > 1 ? true:false;
    final Integer responseItemInvokerUpdate = apiInvoker.invokeAPI(basePath, path, "POST", queryParamsMap, body, headerParams, acceptStr2,
    new ApiInvoker.ApiResponseCallback() {
        public void onResponse(ApiInvoker.ApiResponse response) {
            ErrorResponse lerrErrorResponse = null;
            ErrorResponse lerrErrorResponseTmp = null;
            if (response.errResponse != null)
                lerrErrorResponseTmp = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

            lerrErrorResponse = lerrErrorResponseTmp ;

            // The success test covers both immediate (200) and deferred (202) replies; everything
            // else is reported as an error.
            if (((response.status == 200) || (response.status == 202))){
              if (isMulticast && !ack){
                if (requestSentCallback != null){
                  requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                }        
              }
              else{
                if (response.status == 202){
                  if (requestSentCallback != null){
                    requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }                
        
                  {
                    // The deferred reply's body must decode as a ResponseLink, because
                    // ResponseLinkHandler uses it to reach the real result.
                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                    final ErrorResponse lerrErrorResponseUpd = lerrErrorResponse;
                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, acceptStr2, headerParams, isMultiple, responseLink, response.requestID, 
                        new ApiInvoker.ApiResponseCallback() {
                            public void onResponse(ApiInvoker.ApiResponse response) {
                                if (response.status == 200){
                                    // On a 200 from the link, the payload acknowledgement is
                                    // decoded and passed on with status 0 and the first reply's
                                    // error.
                                    BeaconPayloadAckResponse result = (BeaconPayloadAckResponse) ApiInvoker.deserialize(response.response, "", BeaconPayloadAckResponse.class);              
                                    if (ackCallback != null){
                                      ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponseUpd);               
                                    }
                                }
                                else{
                                  if (ackCallback != null){
                                        ackCallback.onAckReceived(null, response.status, response.requestID, lerrErrorResponseUpd);
                                    }
                                }
                            }
                        }
                    );
                  }
                }
                else if (response.status == 200){
                  // A direct 200 is decoded as the acknowledgement right away, and only
                  // ackCallback hears of it.
                  BeaconPayloadAckResponse result = (BeaconPayloadAckResponse) ApiInvoker.deserialize(response.response, "", BeaconPayloadAckResponse.class);                 
                  if (ackCallback != null){
                    ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }
                }
              }
            }
            else{
              //error case
              if (requestSentCallback != null){
                // Error statuses go only to requestSentCallback and never to the ack callback.
                requestSentCallback.onRequestSent(response.status, response.requestID, lerrErrorResponse);
              }
            }

        }
    });
    // The caller receives the invokeAPI value unboxed to int.
    return responseItemInvokerUpdate;
  
}
  /**
   * Posts a set_status message with a BeaconSetStatusRequest body. It replies with the same
   * BeaconBeaconStatusResponse and callback type as getBeaconStatus, so one handler can serve both
   * methods.
   */
  public int setStatus (String tenantId, String siteId, String meshId, String deviceId,String applicationCode, String meshType, Integer multiple, Integer repeats, BeaconSetStatusRequest body, RequestSentCallback requestSentCallback, final BeaconBeaconStatusResponseCallback ackCallback) {
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    String cNCServerUrl = Config.getCNCServerUrl();
    String basePath = cNCServerUrl;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/beacon/messages/set_status".replaceAll("\\{format\\}","json");

	  path = (path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId.toString())));
    path = (path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId.toString())));
    path = (path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId.toString())));
    // Once the device id is filled, the path ends in set_status under the device's beacon model.
    path = (path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId.toString())));
  

    // query params
    Map<String, String> queryParamsMap = new HashMap<String, String>();
    Map<String, String> headerParamsMap = new HashMap<String, String>();
    final Map<String, String> headerParams = headerParamsMap;

  

    // Each optional value is checked for null before toString is called, so leaving it out never
    // throws.
    if (meshType != null && !("null".equals(meshType.toString()))){
      queryParamsMap.put("mesh_type", meshType.toString());                   
    }     

    if (multiple != null && !("null".equals(multiple.toString()))){
      queryParamsMap.put("multiple", multiple.toString());                   
    }     

    if (repeats != null && !("null".equals(repeats.toString()))){
      queryParamsMap.put("repeats", repeats.toString());                   
    }     


    // The application code is sent unchanged as a header, with no null check.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParamsMap.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    final String acceptStr2 = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    final boolean ack = (queryParamsMap.get("ack") != null && queryParamsMap.get("ack").equals("true"));
    final boolean isMulticast = queryParamsMap.get("ack") != null;
    // For example, multiple 5 sets isMultiple, which is then passed to ResponseLinkHandler in the
    // 202 branch.
    final Boolean isMultiple = multiple != null && multiple > 1 ? true:false;
    final Integer responseItemInvokerUpdate = apiInvoker.invokeAPI(basePath, path, "POST", queryParamsMap, body, headerParams, acceptStr2,
    new ApiInvoker.ApiResponseCallback() {
        public void onResponse(ApiInvoker.ApiResponse response) {
            ErrorResponse lerrErrorResponse = null;
            ErrorResponse lerrErrorResponseTmp = null;
            if (response.errResponse != null)
                lerrErrorResponseTmp = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);

            lerrErrorResponse = lerrErrorResponseTmp ;

            if (((response.status == 200) || (response.status == 202))){
              // When an ack key is present but not "true", the request is treated as
              // fire-and-forget and only the sent notice is given.
              if (isMulticast && !ack){
                if (requestSentCallback != null){
                  requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                }        
              }
              else{
                if (response.status == 202){
                  if (requestSentCallback != null){
                    requestSentCallback.onRequestSent(Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }                
        
                  {
                    ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                    final ErrorResponse lerrErrorResponseUpd = lerrErrorResponse;
                    // The link is followed with the same headers, so the application code and
                    // Accept value reach the second request too.
                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, basePath, acceptStr2, headerParams, isMultiple, responseLink, response.requestID, 
                        new ApiInvoker.ApiResponseCallback() {
                            public void onResponse(ApiInvoker.ApiResponse response) {
                                if (response.status == 200){
                                    // The status reply from the followed link is decoded only on
                                    // 200; otherwise ackCallback gets a null result and the
                                    // status.
                                    BeaconBeaconStatusResponse result = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response, "", BeaconBeaconStatusResponse.class);              
                                    if (ackCallback != null){
                                      ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponseUpd);               
                                    }
                                }
                                else{
                                  if (ackCallback != null){
                                        ackCallback.onAckReceived(null, response.status, response.requestID, lerrErrorResponseUpd);
                                    }
                                }
                            }
                        }
                    );
                  }
                }
                else if (response.status == 200){
                  // A direct 200 gives the status reply at once, with status 0 and the error from
                  // this reply.
                  BeaconBeaconStatusResponse result = (BeaconBeaconStatusResponse) ApiInvoker.deserialize(response.response, "", BeaconBeaconStatusResponse.class);                 
                  if (ackCallback != null){
                    ackCallback.onAckReceived(result, Integer.valueOf(0), response.requestID, lerrErrorResponse);
                  }
                }
              }
            }
            else{
              //error case
              if (requestSentCallback != null){
                // A non-success status ends handling here, and nothing is fetched or decoded as a
                // result.
                requestSentCallback.onRequestSent(response.status, response.requestID, lerrErrorResponse);
              }
            }

        }
    });
    // The invokeAPI value is returned to the caller as an int.
    return responseItemInvokerUpdate;
  
}
  
}
