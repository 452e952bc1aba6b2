/*
 * Sends three group-model messages to one mesh device as POST requests to a configured server, on
 * paths ending in get_model_groupid, get_number_of_model_groupids and set_model_groupid, and
 * delivers the outcome through callbacks. Each public method follows the same steps. It fills four
 * ids into the path, adds optional query parameters and two headers, and hands everything to the
 * shared ApiInvoker along with a response handler. That handler reports failed and pending
 * requests to a RequestSentCallback. A 200 reply is parsed and given straight to the result
 * callback, while a 202 reply holds a link that ResponseLinkHandler follows before the result
 * callback fires. Checked ApiExceptions leave through sneakyThrow, so no method declares them.
 */
package com.calterex.internal.mesh.client.api;

import static com.calterex.internal.mesh.client.impl.ApiInvoker.deserialize;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GroupGetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.GroupGetNumberOfModelGroupidsRequest;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponse;
import com.calterex.internal.mesh.client.api.model.GroupModelGroupidResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponse;
import com.calterex.internal.mesh.client.api.model.GroupNumberOfModelGroupidsResponseCallback;
import com.calterex.internal.mesh.client.api.model.GroupSetModelGroupidRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse;
import com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

public class GroupModelApi {
  /**
   * Posts body to the get_model_groupid path of one device and returns the int that invokeAPI
   * gives back. Results arrive later through the two callbacks, and each callback call is skipped
   * when that callback is null.
   */
  public int getModelGroupid(String tenantId, String siteId, String meshId, String deviceId,
    String apiServerKey, 
    String meshType, 
    Integer multiple, 
    Integer repeats, 
    GroupGetModelGroupidRequest body, final RequestSentCallback requestSentCallback, final GroupModelGroupidResponseCallback resultCallback) {
    
    // One invoker instance is used both for the first POST and, on a 202 reply, for following the
    // response link.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    Object localVarPostBody = body; 

    // The server URL is read on every call, so each request uses whatever Config holds at that
    // moment. The same value is later passed to the link handler.
    String cncserverUrl = Config.getCNCServerUrl();

    // create path and map variables
    String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_model_groupid".replaceAll("\\{format\\}","json");
    // Each placeholder is replaced by the invoker's escaped form of its id. The four replacements
    // run in order, tenant first and device last, and each reassigns localVarPath.
    localVarPath = localVarPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
    localVarPath = localVarPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
    localVarPath = localVarPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
    localVarPath = localVarPath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

    // query params
    Map<String, String> localVarQueryParams = new HashMap<String, String>();
    // header params
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
     
      // Optional parameters are added only when non-null. A meshType equal to the literal text
      // "null" is also left out, so no mesh_type parameter is sent.
      if (meshType != null  && !"null".equals(meshType)) {
        localVarQueryParams.put("mesh_type", meshType);
      }
      // Integer.toString never returns "null", so only a null Integer leaves multiple out. For
      // example, multiple=3 is sent as multiple=3.
      if (multiple != null  && !"null".equals(multiple.toString())) {
        localVarQueryParams.put("multiple", multiple.toString());
      }
      if (repeats != null  && !"null".equals(repeats.toString())) {
        localVarQueryParams.put("repeats", repeats.toString());
      }
      
    // The application code header is put into the map as given, even when apiServerKey is null.
    localVarHeaderParams.put("CsrmeshApplicationCode", apiServerKey);
        // Removing "mediaType=" and both braces from the literal leaves only the bare media type,
        // and that is sent as the Accept header.
        localVarHeaderParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
      
      // The same stripped media type is passed separately to invokeAPI and to the link handler.
      String acceptKey = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    Boolean waitForCallback = (localVarQueryParams.get("ack") != null && localVarQueryParams.get("ack").equals("true")) ? true : false;
    Boolean needCallbackObj = localVarQueryParams.get("ack") != null ? true : false;
    // True only when more than one repetition is requested. For example, multiple=2 gives true,
    // while 1, 0 or null gives false. The flag is forwarded to ResponseLinkHandler.
    Boolean multipleCb = multiple != null && multiple > 1 ? true : false;
    
    try {
      // The anonymous handler runs when the response arrives. The method itself returns
      // invokeAPI's int at once.
      return apiInvoker.invokeAPI(cncserverUrl, localVarPath, "POST", localVarQueryParams, localVarPostBody, localVarHeaderParams, acceptKey, new ApiResponseCallback() { 
              @Override
              public void onResponse(ApiResponse aResponse) {
                try {
                  // When the reply carries an error body, it is parsed once here and passed to
                  // every callback invoked below, including on the success paths.
                  ErrorResponse errResponse = null;
                  String errorStr = aResponse.errResponse;
                  if (errorStr != null) {
                        errResponse = (ErrorResponse)deserialize(errorStr, "ErrorResponse", ErrorResponse.class);
                    }
                  // If the request failed, pass its status to the request-sent callback.
                  if(aResponse.status.intValue() != 200 && aResponse.status.intValue() != 202){
                    if(requestSentCallback != null) {
                      // The raw HTTP status is reported as is, so a caller can tell a failure by
                      // any non-zero status.
                      requestSentCallback.onRequestSent(aResponse.status, aResponse.requestID, errResponse); 
                    }
                  } 
                  // An ack parameter other than "true": only report the request as sent.
                  else if(needCallbackObj && !waitForCallback){
                    if(requestSentCallback != null){
                      requestSentCallback.onRequestSent(0, aResponse.requestID, errResponse);
                    }
                  } else {
                    // The request was accepted (202) or answered (200).
                    if (aResponse.status.intValue() == 202 ) {
                      // If request is pending then invoke the send callback.
                      if(requestSentCallback != null) {
                        // On 202 the caller first learns, with status 0, that the request was
                        // sent, and the result follows later. A direct 200 never reaches this
                        // callback.
                        requestSentCallback.onRequestSent(0, aResponse.requestID, errResponse);
                      }
                      // Follow the response link to get the result.
                      ResponseLink result = null;
                      try {
                        // The 202 body is read as a ResponseLink. An ApiException here is
                        // rethrown, and the enclosing catch passes it on unchecked.
                        result = (ResponseLink)deserialize(aResponse.response , "", ResponseLink.class);
                      } catch (ApiException exc) {
                        throw exc;
                      }
                      // errResponse is assigned after its declaration, so it is not effectively
                      // final. This final copy lets the anonymous callback below capture it.
                      final ErrorResponse ack_errResponse = errResponse;
                      // The link handler receives the same invoker, URL, Accept value and header
                      // map as the first POST, plus the multipleCb flag and the first reply's
                      // request id.
                      ResponseLinkHandler.getInstance().responseWithApiClient(
                        apiInvoker, cncserverUrl, acceptKey, localVarHeaderParams, multipleCb, result, aResponse.requestID, 
                        new ApiResponseCallback() { 
                          @Override
                          public void onResponse(ApiResponse aResponse_ack) {
                            // Only a 200 on the linked reply produces a parsed result with status
                            // 0. Any other status reaches resultCallback as a null result carrying
                            // that status.
                            if (aResponse_ack.status.intValue() == 200) {
                              try{
                                GroupModelGroupidResponse result = null;
                                result = (GroupModelGroupidResponse)deserialize(aResponse_ack.response , "", GroupModelGroupidResponse.class);
                                if(resultCallback != null){
                                  resultCallback.onAckReceived((GroupModelGroupidResponse)result, 0, aResponse_ack.requestID, ack_errResponse);
                                }
                              } catch (ApiException exc) {
                                // No try block encloses this callback, so the checked exception is
                                // rethrown unchecked right here.
                                throw sneakyThrow(exc);
                              }
                            } else { // The linked response failed: report its status without a result.
                              if(resultCallback != null){
                                // The request id comes from the linked reply, not from the first
                                // 202 response.
                                resultCallback.onAckReceived(null, aResponse_ack.status, aResponse_ack.requestID, ack_errResponse);
                              }
                            }
                          }
                        }
                      );
                    } else {
                      // The response already holds the result: invoke the result callback directly.
                      if(aResponse.status.intValue() == 200) {
                        try{
                          GroupModelGroupidResponse result = null;
                          // A direct 200 is parsed here and reported with status 0. Only
                          // resultCallback fires on this path.
                          result = (GroupModelGroupidResponse)deserialize(aResponse.response , "", GroupModelGroupidResponse.class);
                          if (resultCallback != null) {
                            resultCallback.onAckReceived((GroupModelGroupidResponse)result, 0, aResponse.requestID, errResponse);
                          }
                        } catch (ApiException exc) {
                            // Rethrown to the enclosing catch, which passes it on unchecked.
                            throw exc;
                        }
                      }
                    } 
                  }
                } catch (ApiException exc) {
                  // onResponse declares no checked exceptions, so any parsing failure leaves the
                  // handler unchecked.
                  throw sneakyThrow(exc);
                }
              }
            });
   }
   catch (ApiException exc) {
     // An ApiException thrown by invokeAPI itself also leaves the method unchecked.
     throw sneakyThrow(exc);
   }
  }

  /**
   * Follows the same flow as getModelGroupid, but posts to get_number_of_model_groupids and parses
   * replies as GroupNumberOfModelGroupidsResponse.
   */
  public int getNumberOfModelGroupids(String tenantId, String siteId, String meshId, String deviceId,
    String apiServerKey, 
    String meshType, 
    Integer multiple, 
    Integer repeats, 
    GroupGetNumberOfModelGroupidsRequest body, final RequestSentCallback requestSentCallback, final GroupNumberOfModelGroupidsResponseCallback resultCallback) {
    
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    Object localVarPostBody = body; 

    // Read on each call and reused for the link request.
    String cncserverUrl = Config.getCNCServerUrl();

    // create path and map variables
    String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/get_number_of_model_groupids".replaceAll("\\{format\\}","json");
    // Each id is escaped and then substituted, in the order tenant, site, mesh, device.
    localVarPath = localVarPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
    localVarPath = localVarPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
    localVarPath = localVarPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
    localVarPath = localVarPath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

    // query params
    Map<String, String> localVarQueryParams = new HashMap<String, String>();
    // header params
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
     
      // Null values, and a meshType equal to the literal text "null", leave the parameter out.
      if (meshType != null  && !"null".equals(meshType)) {
        localVarQueryParams.put("mesh_type", meshType);
      }
      if (multiple != null  && !"null".equals(multiple.toString())) {
        localVarQueryParams.put("multiple", multiple.toString());
      }
      if (repeats != null  && !"null".equals(repeats.toString())) {
        localVarQueryParams.put("repeats", repeats.toString());
      }
      
    localVarHeaderParams.put("CsrmeshApplicationCode", apiServerKey);
        // The literal stripped of "mediaType=" and its braces gives the bare media type.
        localVarHeaderParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
      
      String acceptKey = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    Boolean waitForCallback = (localVarQueryParams.get("ack") != null && localVarQueryParams.get("ack").equals("true")) ? true : false;
    Boolean needCallbackObj = localVarQueryParams.get("ack") != null ? true : false;
    // For example, multiple=4 gives true and null gives false. The flag goes to the link handler.
    Boolean multipleCb = multiple != null && multiple > 1 ? true : false;
    
    try {
      // The handler below mirrors the getModelGroupid handler, status for status.
      return apiInvoker.invokeAPI(cncserverUrl, localVarPath, "POST", localVarQueryParams, localVarPostBody, localVarHeaderParams, acceptKey, new ApiResponseCallback() { 
              @Override
              public void onResponse(ApiResponse aResponse) {
                try {
                  ErrorResponse errResponse = null;
                  String errorStr = aResponse.errResponse;
                  if (errorStr != null) {
                        errResponse = (ErrorResponse)deserialize(errorStr, "ErrorResponse", ErrorResponse.class);
                    }
                  // If the request failed, pass its status to the request-sent callback.
                  if(aResponse.status.intValue() != 200 && aResponse.status.intValue() != 202){
                    if(requestSentCallback != null) {
                      // Statuses other than 200 and 202 reach only requestSentCallback, and
                      // resultCallback is not called.
                      requestSentCallback.onRequestSent(aResponse.status, aResponse.requestID, errResponse); 
                    }
                  } 
                  // An ack parameter other than "true": only report the request as sent.
                  else if(needCallbackObj && !waitForCallback){
                    if(requestSentCallback != null){
                      requestSentCallback.onRequestSent(0, aResponse.requestID, errResponse);
                    }
                  } else {
                    // The request was accepted (202) or answered (200).
                    if (aResponse.status.intValue() == 202 ) {
                      // If request is pending then invoke the send callback.
                      if(requestSentCallback != null) {
                        // On 202, requestSentCallback gets status 0 before the link is followed.
                        requestSentCallback.onRequestSent(0, aResponse.requestID, errResponse);
                      }
                      // Follow the response link to get the result.
                      ResponseLink result = null;
                      try {
                        // The pending reply names where the result can be fetched, and it is
                        // parsed as a ResponseLink.
                        result = (ResponseLink)deserialize(aResponse.response , "", ResponseLink.class);
                      } catch (ApiException exc) {
                        throw exc;
                      }
                      // A final copy is made so the anonymous class can capture it.
                      final ErrorResponse ack_errResponse = errResponse;
                      ResponseLinkHandler.getInstance().responseWithApiClient(
                        apiInvoker, cncserverUrl, acceptKey, localVarHeaderParams, multipleCb, result, aResponse.requestID, 
                        new ApiResponseCallback() { 
                          @Override
                          public void onResponse(ApiResponse aResponse_ack) {
                            if (aResponse_ack.status.intValue() == 200) {
                              try{
                                GroupNumberOfModelGroupidsResponse result = null;
                                // The linked 200 reply is parsed into the count response type and
                                // reported with status 0.
                                result = (GroupNumberOfModelGroupidsResponse)deserialize(aResponse_ack.response , "", GroupNumberOfModelGroupidsResponse.class);
                                if(resultCallback != null){
                                  resultCallback.onAckReceived((GroupNumberOfModelGroupidsResponse)result, 0, aResponse_ack.requestID, ack_errResponse);
                                }
                              } catch (ApiException exc) {
                                throw sneakyThrow(exc);
                              }
                            } else { // The linked response failed: report its status without a result.
                              if(resultCallback != null){
                                // A non-200 linked reply gives a null result together with its
                                // status.
                                resultCallback.onAckReceived(null, aResponse_ack.status, aResponse_ack.requestID, ack_errResponse);
                              }
                            }
                          }
                        }
                      );
                    } else {
                      // The response already holds the result: invoke the result callback directly.
                      if(aResponse.status.intValue() == 200) {
                        try{
                          GroupNumberOfModelGroupidsResponse result = null;
                          // A direct 200 is parsed and reported immediately. requestSentCallback
                          // is not called on this path.
                          result = (GroupNumberOfModelGroupidsResponse)deserialize(aResponse.response , "", GroupNumberOfModelGroupidsResponse.class);
                          if (resultCallback != null) {
                            resultCallback.onAckReceived((GroupNumberOfModelGroupidsResponse)result, 0, aResponse.requestID, errResponse);
                          }
                        } catch (ApiException exc) {
                            throw exc;
                        }
                      }
                    } 
                  }
                } catch (ApiException exc) {
                  // Parsing failures escape the handler unchecked.
                  throw sneakyThrow(exc);
                }
              }
            });
   }
   catch (ApiException exc) {
     throw sneakyThrow(exc);
   }
  }

  /**
   * Follows the same flow as the two other methods and posts a GroupSetModelGroupidRequest to
   * set_model_groupid. Its reply is parsed as GroupModelGroupidResponse, the type getModelGroupid
   * delivers, so both methods share one result callback type.
   */
  public int setModelGroupid(String tenantId, String siteId, String meshId, String deviceId,
    String apiServerKey, 
    String meshType, 
    Integer multiple, 
    Integer repeats, 
    GroupSetModelGroupidRequest body, final RequestSentCallback requestSentCallback, final GroupModelGroupidResponseCallback resultCallback) {
    
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    Object localVarPostBody = body; 

    // Read fresh on each call. The link handler reuses it.
    String cncserverUrl = Config.getCNCServerUrl();

    // create path and map variables
    String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/group/messages/set_model_groupid".replaceAll("\\{format\\}","json");
    // Escaped ids replace the placeholders one after another.
    localVarPath = localVarPath.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
    localVarPath = localVarPath.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
    localVarPath = localVarPath.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
    localVarPath = localVarPath.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

    // query params
    Map<String, String> localVarQueryParams = new HashMap<String, String>();
    // header params
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
     
      // Null parameters, and a meshType of the literal "null", are left out of the query.
      if (meshType != null  && !"null".equals(meshType)) {
        localVarQueryParams.put("mesh_type", meshType);
      }
      if (multiple != null  && !"null".equals(multiple.toString())) {
        localVarQueryParams.put("multiple", multiple.toString());
      }
      if (repeats != null  && !"null".equals(repeats.toString())) {
        localVarQueryParams.put("repeats", repeats.toString());
      }
      
    localVarHeaderParams.put("CsrmeshApplicationCode", apiServerKey);
        // The bare media type is sent as the Accept header.
        localVarHeaderParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
      
      String acceptKey = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

    Boolean waitForCallback = (localVarQueryParams.get("ack") != null && localVarQueryParams.get("ack").equals("true")) ? true : false;
    Boolean needCallbackObj = localVarQueryParams.get("ack") != null ? true : false;
    // True only for multiple above 1. For example, 5 gives true and 1 gives false.
    Boolean multipleCb = multiple != null && multiple > 1 ? true : false;
    
    try {
      // The int result of invokeAPI is returned as soon as the request is handed off.
      return apiInvoker.invokeAPI(cncserverUrl, localVarPath, "POST", localVarQueryParams, localVarPostBody, localVarHeaderParams, acceptKey, new ApiResponseCallback() { 
              @Override
              public void onResponse(ApiResponse aResponse) {
                try {
                  ErrorResponse errResponse = null;
                  String errorStr = aResponse.errResponse;
                  if (errorStr != null) {
                        errResponse = (ErrorResponse)deserialize(errorStr, "ErrorResponse", ErrorResponse.class);
                    }
                  // If the request failed, pass its status to the request-sent callback.
                  if(aResponse.status.intValue() != 200 && aResponse.status.intValue() != 202){
                    if(requestSentCallback != null) {
                      // Failures report their HTTP status through requestSentCallback alone.
                      requestSentCallback.onRequestSent(aResponse.status, aResponse.requestID, errResponse); 
                    }
                  } 
                  // An ack parameter other than "true": only report the request as sent.
                  else if(needCallbackObj && !waitForCallback){
                    if(requestSentCallback != null){
                      requestSentCallback.onRequestSent(0, aResponse.requestID, errResponse);
                    }
                  } else {
                    // The request was accepted (202) or answered (200).
                    if (aResponse.status.intValue() == 202 ) {
                      // If request is pending then invoke the send callback.
                      if(requestSentCallback != null) {
                        // A pending 202 is signalled with status 0 before its result is fetched.
                        requestSentCallback.onRequestSent(0, aResponse.requestID, errResponse);
                      }
                      // Follow the response link to get the result.
                      ResponseLink result = null;
                      try {
                        // The link to the pending result is parsed. A failure is rethrown, and the
                        // enclosing catch passes it on unchecked.
                        result = (ResponseLink)deserialize(aResponse.response , "", ResponseLink.class);
                      } catch (ApiException exc) {
                        throw exc;
                      }
                      // errResponse is reassigned, so this final copy is what the callback
                      // captures.
                      final ErrorResponse ack_errResponse = errResponse;
                      ResponseLinkHandler.getInstance().responseWithApiClient(
                        apiInvoker, cncserverUrl, acceptKey, localVarHeaderParams, multipleCb, result, aResponse.requestID, 
                        new ApiResponseCallback() { 
                          @Override
                          public void onResponse(ApiResponse aResponse_ack) {
                            if (aResponse_ack.status.intValue() == 200) {
                              try{
                                GroupModelGroupidResponse result = null;
                                // The linked 200 reply is parsed as the same response type that
                                // getModelGroupid uses.
                                result = (GroupModelGroupidResponse)deserialize(aResponse_ack.response , "", GroupModelGroupidResponse.class);
                                if(resultCallback != null){
                                  resultCallback.onAckReceived((GroupModelGroupidResponse)result, 0, aResponse_ack.requestID, ack_errResponse);
                                }
                              } catch (ApiException exc) {
                                throw sneakyThrow(exc);
                              }
                            } else { // The linked response failed: report its status without a result.
                              if(resultCallback != null){
                                // Any non-200 linked status is passed on with a null result.
                                resultCallback.onAckReceived(null, aResponse_ack.status, aResponse_ack.requestID, ack_errResponse);
                              }
                            }
                          }
                        }
                      );
                    } else {
                      // The response already holds the result: invoke the result callback directly.
                      if(aResponse.status.intValue() == 200) {
                        try{
                          GroupModelGroupidResponse result = null;
                          // A direct 200 is parsed and handed to resultCallback with status 0.
                          result = (GroupModelGroupidResponse)deserialize(aResponse.response , "", GroupModelGroupidResponse.class);
                          if (resultCallback != null) {
                            resultCallback.onAckReceived((GroupModelGroupidResponse)result, 0, aResponse.requestID, errResponse);
                          }
                        } catch (ApiException exc) {
                            throw exc;
                        }
                      }
                    } 
                  }
                } catch (ApiException exc) {
                  // Any ApiException leaves the handler unchecked.
                  throw sneakyThrow(exc);
                }
              }
            });
   }
   catch (ApiException exc) {
     // Invocation failures are rethrown unchecked as well.
     throw sneakyThrow(exc);
   }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // At each call site T is inferred as an unchecked type, so the compiler accepts throwing a
    // checked ApiException without a throws clause. The cast is erased at runtime and does not
    // convert the exception. The method never returns normally, and its RuntimeException return
    // type lets callers write "throw sneakyThrow(exc)" so the compiler treats that branch as
    // ending.
    throw (T) thrown;
  }
}
