/*
 * Sends actuator-model messages for one device as POST requests and turns each reply into callback
 * events. Each public method does the same steps. It fills the device path from four identifiers,
 * adds optional query parameters and two headers, then hands everything with a response callback
 * to the shared ApiInvoker and returns the int that invokeAPI returns. A reply whose status is
 * neither 200 nor 202 goes only to the RequestSentCallback. A 200 carries the result body straight
 * to the ack callback. A 202 carries a ResponseLink that ResponseLinkHandler follows, and the
 * final body arrives in a nested callback. Only setValue sends an ack parameter, so only its
 * replies can stop after the sent report.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so every call fetches the ApiInvoker and ResponseLinkHandler singletons and the
 * server URL afresh; calls share no state here beyond those.
 */
public class ActuatorModelApi  {
  

  /**
   * Posts a get_types message and reports the outcome through the two callbacks. Either callback
   * may be null, and then its events are simply dropped. No ack parameter is added in this method,
   * so a 200 or 202 reply always goes on toward the types callback.
   */
  public int getTypes(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ActuatorGetTypesRequest body, final RequestSentCallback requestSentCallback, final ActuatorTypesResponseCallback actuatorTypesResponseCallback) throws ApiException {
    try {
      // create path and map variables
      ApiInvoker apiInvoker = ApiInvoker.getInstance();
      // Read on each call, so the next request picks up a changed server URL; the same base URL is
      // reused below when a 202 link is followed.
      String baseURL = Config.getCNCServerUrl();
      // The template has no {format} token, so this replaceAll returns it unchanged; the four
      // identifier tokens are filled in one by one below.
      String path =  "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/get_types".replaceAll("\\{format\\}","json");
      // Each id replaces its own token through MeshStringUtils, with the invoker passed along; the
      // tokens are distinct, so the order of these four calls does not change the result.
      path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
      path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
      path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
      path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");

      Map<String, String> queryParams = new HashMap<String, String>();
      Map<String, String> headerParams = new HashMap<String, String>();

      // String.valueOf on a null reference gives the text "null", so a null argument is left out
      // of the query. A String that is literally "null" is left out too. Example: multiple = 3
      // adds multiple=3, while multiple = null adds nothing.
      if (!"null".equals(String.valueOf(meshType)))
        queryParams.put("mesh_type", String.valueOf(meshType));  
      if (!"null".equals(String.valueOf(multiple)))
        queryParams.put("multiple", String.valueOf(multiple));  
      if (!"null".equals(String.valueOf(repeats)))
        queryParams.put("repeats", String.valueOf(repeats));      

     

      // headers
      String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "") ;
      // The application code header is put even when the argument is null. The content type has
      // its braces and mediaType= prefix stripped, which leaves
      // application/vnd.csrmesh.vd08r16+json.
      headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
      headerParams.put("Accept", contentType.replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

      // Same media type as the Accept header, given separately to invokeAPI and to the link
      // handler for the follow-up request.
      String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

      // isResponseNeeded2 is true only when ack is "true", and isResponseNeeded_ is true whenever
      // ack is present. This method never puts ack into queryParams, so both stay false and the
      // sent-only branch below is never taken.
      boolean isResponseNeeded = false;
      if(queryParams.get("ack") != null)
             isResponseNeeded = queryParams.get("ack").equals("true");
      final boolean isResponseNeeded2 = isResponseNeeded;
      boolean isResponseNeeded_ = queryParams.get("ack") != null;
      // The null check runs first, so a null Integer is never unboxed. multiple = 2 gives true,
      // and 1 or null gives false.
      final Boolean isMulticast = multiple != null && multiple > 1;
      
      
      // Same map object as headerParams, not a copy, captured for the 202 follow-up.
      final Map<String, String> headers = headerParams;

      // The branches below are tested in order, so an error status is handled before any ack or
      // success logic.
      ApiInvoker.ApiResponseCallback apiResponseCallback = new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(final ApiInvoker.ApiResponse response) { 
          try{
              ErrorResponse errorResponse = null;
              // The error body is parsed whenever one is present, whatever the status, and it is
              // handed to every callback below, including the success ones.
              if(response.errResponse != null){
                  errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
              }
              // Any status other than 200 or 202, such as 404, ends here. The sent callback gets
              // that status and no ack callback fires.
              if(response.status != 200 && response.status != 202){
                  if(requestSentCallback != null)
                      requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
              }
              // ack given but not "true": the request is only reported as sent
              else if(isResponseNeeded_ && !isResponseNeeded2){
                  if(requestSentCallback != null)
                      requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
              }
              else if(response.status == 202){
                      // The request is reported sent with status 0 before the link is followed, so
                      // for a 202 the sent event comes before the ack event.
                      if(requestSentCallback != null)
                                requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
                              try {
                                  String json = response.response;
                                  // The 202 body is a ResponseLink, not the result. It goes to
                                  // ResponseLinkHandler together with the captured base URL,
                                  // accept type, headers and multicast flag.
                                  ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(json, "", ResponseLink.class);

                                  // errorResponse is assigned after it is declared, so it cannot
                                  // be captured by the anonymous class; this copy is never
                                  // reassigned. The nested callback therefore reports the first
                                  // reply's error body, not one from the followed link.
                                  ErrorResponse finalErrorResponse = errorResponse;
                                  ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, baseURL, accept, headers, isMulticast, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                          @Override
                                          public void onResponse(ApiInvoker.ApiResponse response) {

                                                  // Only a 200 on the followed link counts as an
                                                  // acknowledgement and is reported with status 0.
                                                  if(response.status == 200){
                                                      try {
                                                              String json = response.response;
                                                              ActuatorTypesResponse Response = (ActuatorTypesResponse) ApiInvoker.deserialize(json, "", ActuatorTypesResponse.class);
                                                              if(actuatorTypesResponseCallback != null)
                                                                actuatorTypesResponseCallback.onAckReceived(Response, 0, response.requestID, finalErrorResponse);
                                                          } catch (ApiException exception) {
                                                              // ApiException is unchecked, so it can be rethrown
                                                              // from inside onResponse without a throws clause; it
                                                              // reaches whatever runs this callback.
                                                              throw exception;
                                                          }
                                                  }
                                                  else{
                                                      // A failed link fetch still reaches the ack
                                                      // callback, with a null result and the link's own
                                                      // status, for example 500.
                                                      if (actuatorTypesResponseCallback != null)
                                                          actuatorTypesResponseCallback.onAckReceived(null, response.status, response.requestID, finalErrorResponse);
                                                  }
                                          }
                                  });
                              } catch (ApiException exception) {
                                  throw exception;
                              }
              }
              else if(response.status == 200){
                        try {
                                          String json = response.response;
                                          // A direct 200 already carries the types result. It is
                                          // parsed and sent to the ack callback with status 0, and
                                          // the sent callback is not called on this path.
                                          ActuatorTypesResponse Response = (ActuatorTypesResponse) ApiInvoker.deserialize(json, "", ActuatorTypesResponse.class);
                                          if(actuatorTypesResponseCallback != null){
                                            actuatorTypesResponseCallback.onAckReceived(Response, 0, response.requestID, errorResponse);  
                                          }
                                          
                                      }catch (ApiException exception) {
                                          throw exception;
                                      }
              }
          } catch(Throwable e) {throw e;}
        }  
      };

      try {
              // The callback above runs when the invoker delivers the reply; this method only
              // returns what invokeAPI returns.
              return apiInvoker.invokeAPI(baseURL, path, "POST", queryParams, body, headerParams, accept, apiResponseCallback);
      } catch (ApiException exception) {
          throw exception;
      }
    }catch (Throwable e) {throw e;}
  }
  /**
   * Posts a get_value_ack message and follows the same flow as getTypes. The difference is that a
   * successful body is parsed as ActuatorValueAckResponse and passed to the value-ack callback.
   */
  public int getValueAck(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, ActuatorGetValueAckRequest body, final RequestSentCallback requestSentCallback, final ActuatorValueAckResponseCallback actuatorValueAckResponseCallback) throws ApiException {
    try {
      // create path and map variables
      ApiInvoker apiInvoker = ApiInvoker.getInstance();
      String baseURL = Config.getCNCServerUrl();
      // Only the last path segment differs from getTypes; the four ids fill their tokens in the
      // same way.
      String path =  "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/get_value_ack".replaceAll("\\{format\\}","json");
      path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
      path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
      path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
      path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");

      Map<String, String> queryParams = new HashMap<String, String>();
      Map<String, String> headerParams = new HashMap<String, String>();

      if (!"null".equals(String.valueOf(meshType)))
        queryParams.put("mesh_type", String.valueOf(meshType));  
      if (!"null".equals(String.valueOf(multiple)))
        queryParams.put("multiple", String.valueOf(multiple));  
      if (!"null".equals(String.valueOf(repeats)))
        queryParams.put("repeats", String.valueOf(repeats));      

     

      // headers
      String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "") ;
      headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
      headerParams.put("Accept", contentType.replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

      String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

      // No ack parameter is added in this method either, so both flags stay false and the
      // sent-only branch is unreachable.
      boolean isResponseNeeded = false;
      if(queryParams.get("ack") != null)
             isResponseNeeded = queryParams.get("ack").equals("true");
      final boolean isResponseNeeded2 = isResponseNeeded;
      boolean isResponseNeeded_ = queryParams.get("ack") != null;
      // For example, multiple = 4 makes the link handler get true, while 0, 1 or null give false.
      final Boolean isMulticast = multiple != null && multiple > 1;
      
      
      final Map<String, String> headers = headerParams;

      ApiInvoker.ApiResponseCallback apiResponseCallback = new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(final ApiInvoker.ApiResponse response) { 
          try{
              ErrorResponse errorResponse = null;
              if(response.errResponse != null){
                  errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
              }
              // Error statuses are reported through the sent callback only; the value-ack callback
              // never sees them.
              if(response.status != 200 && response.status != 202){
                  if(requestSentCallback != null)
                      requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
              }
              // ack given but not "true": the request is only reported as sent
              else if(isResponseNeeded_ && !isResponseNeeded2){
                  if(requestSentCallback != null)
                      requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
              }
              else if(response.status == 202){
                      if(requestSentCallback != null)
                                requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
                              try {
                                  String json = response.response;
                                  ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(json, "", ResponseLink.class);

                                  ErrorResponse finalErrorResponse = errorResponse;
                                  // The handler receives the same headers map, so it sees the
                                  // application code and Accept entries put above.
                                  ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, baseURL, accept, headers, isMulticast, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                          @Override
                                          public void onResponse(ApiInvoker.ApiResponse response) {

                                                  if(response.status == 200){
                                                      try {
                                                              String json = response.response;
                                                              // The followed link's body, not the 202 body, holds
                                                              // the value-ack result.
                                                              ActuatorValueAckResponse Response = (ActuatorValueAckResponse) ApiInvoker.deserialize(json, "", ActuatorValueAckResponse.class);
                                                              if(actuatorValueAckResponseCallback != null)
                                                                actuatorValueAckResponseCallback.onAckReceived(Response, 0, response.requestID, finalErrorResponse);
                                                          } catch (ApiException exception) {
                                                              throw exception;
                                                          }
                                                  }
                                                  else{
                                                      if (actuatorValueAckResponseCallback != null)
                                                          actuatorValueAckResponseCallback.onAckReceived(null, response.status, response.requestID, finalErrorResponse);
                                                  }
                                          }
                                  });
                              } catch (ApiException exception) {
                                  throw exception;
                              }
              }
              else if(response.status == 200){
                        try {
                                          String json = response.response;
                                          // A 200 here means the result came back without a link,
                                          // so no follow-up request is made.
                                          ActuatorValueAckResponse Response = (ActuatorValueAckResponse) ApiInvoker.deserialize(json, "", ActuatorValueAckResponse.class);
                                          if(actuatorValueAckResponseCallback != null){
                                            actuatorValueAckResponseCallback.onAckReceived(Response, 0, response.requestID, errorResponse);  
                                          }
                                          
                                      }catch (ApiException exception) {
                                          throw exception;
                                      }
              }
          } catch(Throwable e) {throw e;}
        }  
      };

      try {
              // Any ApiException from invokeAPI propagates to the caller unchanged.
              return apiInvoker.invokeAPI(baseURL, path, "POST", queryParams, body, headerParams, accept, apiResponseCallback);
      } catch (ApiException exception) {
          throw exception;
      }
    }catch (Throwable e) {throw e;}
  }
  /**
   * Posts a set_value message. Unlike the other two methods it takes an ack flag, and that flag is
   * the only way the sent-only branch in the callback can be reached.
   */
  public int setValue(String tenantId, String siteId, String meshId, String deviceId, String csrmeshApplicationCode, String meshType, Integer multiple, Integer repeats, Boolean ack, ActuatorSetValueRequest body, final RequestSentCallback requestSentCallback, final ActuatorValueAckResponseCallback actuatorValueAckResponseCallback) throws ApiException {
    try {
      // create path and map variables
      ApiInvoker apiInvoker = ApiInvoker.getInstance();
      String baseURL = Config.getCNCServerUrl();
      String path =  "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/actuator/messages/set_value".replaceAll("\\{format\\}","json");
      path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
      path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
      path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
      path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");

      Map<String, String> queryParams = new HashMap<String, String>();
      Map<String, String> headerParams = new HashMap<String, String>();

      if (!"null".equals(String.valueOf(meshType)))
        queryParams.put("mesh_type", String.valueOf(meshType));  
      if (!"null".equals(String.valueOf(multiple)))
        queryParams.put("multiple", String.valueOf(multiple));  
      if (!"null".equals(String.valueOf(repeats)))
        queryParams.put("repeats", String.valueOf(repeats));  
      // ack = true is sent as "true", ack = false as "false", and ack = null adds nothing.
      if (!"null".equals(String.valueOf(ack)))
        queryParams.put("ack", String.valueOf(ack));      

     

      // headers
      String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "") ;
      headerParams.put("CsrmeshApplicationCode", csrmeshApplicationCode);
      headerParams.put("Accept", contentType.replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

      String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

      // Worked case: with ack = false the parameter is present but not "true", so
      // isResponseNeeded_ is true and isResponseNeeded2 is false, and a 200 or 202 reply only
      // reports sent with status 0. With ack = true or null, the 202 and 200 branches run as in
      // getTypes.
      boolean isResponseNeeded = false;
      if(queryParams.get("ack") != null)
             isResponseNeeded = queryParams.get("ack").equals("true");
      final boolean isResponseNeeded2 = isResponseNeeded;
      boolean isResponseNeeded_ = queryParams.get("ack") != null;
      // Computed from multiple only; ack has no effect on it.
      final Boolean isMulticast = multiple != null && multiple > 1;
      
      
      final Map<String, String> headers = headerParams;

      ApiInvoker.ApiResponseCallback apiResponseCallback = new ApiInvoker.ApiResponseCallback() {
        @Override
        public void onResponse(final ApiInvoker.ApiResponse response) { 
          try{
              ErrorResponse errorResponse = null;
              if(response.errResponse != null){
                  errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
              }
              if(response.status != 200 && response.status != 202){
                  if(requestSentCallback != null)
                      requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
              }
              // ack given but not "true": the request is only reported as sent
              else if(isResponseNeeded_ && !isResponseNeeded2){
                  // On this path a 202 link is not followed and the value-ack callback never
                  // fires.
                  if(requestSentCallback != null)
                      requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
              }
              else if(response.status == 202){
                      // Reached only when ack is true or absent; the sent report again comes
                      // first.
                      if(requestSentCallback != null)
                                requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
                              try {
                                  String json = response.response;
                                  ResponseLink responseLink = (ResponseLink)ApiInvoker.deserialize(json, "", ResponseLink.class);

                                  ErrorResponse finalErrorResponse = errorResponse;
                                  ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, baseURL, accept, headers, isMulticast, responseLink, response.requestID, new ApiInvoker.ApiResponseCallback() {
                                          @Override
                                          public void onResponse(ApiInvoker.ApiResponse response) {

                                                  if(response.status == 200){
                                                      try {
                                                              String json = response.response;
                                                              ActuatorValueAckResponse Response = (ActuatorValueAckResponse) ApiInvoker.deserialize(json, "", ActuatorValueAckResponse.class);
                                                              if(actuatorValueAckResponseCallback != null)
                                                                actuatorValueAckResponseCallback.onAckReceived(Response, 0, response.requestID, finalErrorResponse);
                                                          } catch (ApiException exception) {
                                                              throw exception;
                                                          }
                                                  }
                                                  else{
                                                      if (actuatorValueAckResponseCallback != null)
                                                          actuatorValueAckResponseCallback.onAckReceived(null, response.status, response.requestID, finalErrorResponse);
                                                  }
                                          }
                                  });
                              } catch (ApiException exception) {
                                  throw exception;
                              }
              }
              else if(response.status == 200){
                        try {
                                          String json = response.response;
                                          // A direct 200 with ack = true or absent delivers the
                                          // value-ack result at once, with status 0.
                                          ActuatorValueAckResponse Response = (ActuatorValueAckResponse) ApiInvoker.deserialize(json, "", ActuatorValueAckResponse.class);
                                          if(actuatorValueAckResponseCallback != null){
                                            actuatorValueAckResponseCallback.onAckReceived(Response, 0, response.requestID, errorResponse);  
                                          }
                                          
                                      }catch (ApiException exception) {
                                          throw exception;
                                      }
              }
          } catch(Throwable e) {throw e;}
        }  
      };

      try {
              // Both maps are handed over as built; the same header map is also held by the
              // callback for any follow-up.
              return apiInvoker.invokeAPI(baseURL, path, "POST", queryParams, body, headerParams, accept, apiResponseCallback);
      } catch (ApiException exception) {
          throw exception;
      }
    }catch (Throwable e) {throw e;}
  }
  

}
