package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponse;
import com.calterex.internal.mesh.client.api.model.ExtensionConflictResponseCallback;
import com.calterex.internal.mesh.client.api.model.ExtensionRequestRequest;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an extension request to the CNC server and routes the replies. The first reply goes to
 * RequestSentCallback, and payloads go to ExtensionConflictResponseCallback.
 */
public class ExtensionModelApi {


  /**
   * Invoke an extension feature for a vendor specific model.
   * @param tenantId 
   * @param siteId 
   * @param meshId 
   * @param deviceId 
   * @param applicationCode 
   * @param meshType vendor specific model ID (optional)
   * @param multiple Number of CNC Response Links to return; more than 1 means multiple ACKs are expected (optional)
   * @param repeats Number of repeat requests (optional)
   * @param extensionRequest 
   * @param requestSentCallback asynchronous callback of the initial response from the CNC Server.
   * @param conflictCallback callback of ExtensionConflictResponse ACK messages.
   * @return the result of invoking the API
   * @throws ApiException if invoking the API fails
   */
  public int request (String tenantId, String siteId, String meshId, String deviceId, String applicationCode, String meshType, Integer multiple, Integer repeats, ExtensionRequestRequest extensionRequest, final RequestSentCallback requestSentCallback, final ExtensionConflictResponseCallback conflictCallback) throws ApiException {
    final ApiInvoker apiInvoker = ApiInvoker.getInstance();
    final String serverUrl = Config.getCNCServerUrl();
    // The extension request is sent as the POST body.
    Object postBody = extensionRequest;

    // create path and map variables
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/extension/messages/request".replaceAll("\\{format\\}","json");
    
    path = path.replaceAll("\\{tenant_id\\}", apiInvoker.escapeString(tenantId));
    
    path = path.replaceAll("\\{site_id\\}", apiInvoker.escapeString(siteId));
    
    path = path.replaceAll("\\{mesh_id\\}", apiInvoker.escapeString(meshId));
    
    path = path.replaceAll("\\{device_id\\}", apiInvoker.escapeString(deviceId));
    
    // query params
    HashMap<String, String> queryParams = new HashMap<String, String>();
    // header params
    HashMap<String, String> headerParams = new HashMap<String, String>();
    // Same map as headerParams. It is kept final so the ACK follow-up sends the same headers,
    // including the application code.
    final Map<String, String> headers = headerParams;

    // Optional values are sent only when non-null; a meshType equal to the text "null" is also
    // left out.
    if (meshType != null && !"null".equals(meshType))
    queryParams.put("mesh_type", meshType);
    if (multiple != null && !"null".equals(multiple.toString()))
    queryParams.put("multiple", multiple.toString());
    if (repeats != null && !"null".equals(repeats.toString()))
    queryParams.put("repeats", repeats.toString());

    headerParams.put("CsrmeshApplicationCode", applicationCode);
    // Removing "mediaType=" and the braces leaves "application/vnd.csrmesh.vd08r16+json".
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    final String localVarAccept = accept;
    // The non-ack branch below applies only when an "ack" query parameter is present and not
    // "true".
    final boolean ack = (queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
    final boolean ackPresent = ((queryParams.get("ack") != null));
    // True only when multiple is 2 or more, which tells the link handler that more than one ACK
    // may arrive.
    final Boolean multipleAcks = multiple != null && multiple > 1;
    try {

        return apiInvoker.invokeAPI(serverUrl, path, "POST", queryParams, postBody, headerParams, localVarAccept, new ApiInvoker.ApiResponseCallback() {
    			@Override
    	        public void onResponse(ApiInvoker.ApiResponse response) {
                    ErrorResponse error = null;

    				// Deserialized before the status checks so every branch passes it on. It is
    				// null when no error body came back.
    				if (response.errResponse != null ) {
    					error = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
    				}
                    // Failure statuses are handled first, then the non-ack case, so a 202 or 200
                    // reaches the ACK paths only after these.
                    if (response.status != 200 && response.status != 202) {
    			        // Any status other than 200 or 202: no ack will be received, so return the error
                        if (requestSentCallback != null) {
                            requestSentCallback.onRequestSent(response.status, response.requestID, error);
                        }
                    } else if (ackPresent && !ack) {
    		            // If there was a value supplied for the non-ack use-case do not pend operations.
                        if (requestSentCallback != null) {
                            // Status 0 signals a successful send.
                            requestSentCallback.onRequestSent(0, response.requestID, error);
                        }
                    } else if (response.status == 202) {
                        // 202 - accepted, ACKs shall be sent from the server.
                        // Always call the callback if provided.
        	            if (requestSentCallback != null) {
                            requestSentCallback.onRequestSent(0, response.requestID, error);
        	            }
        	            // Setup the ACK callback.
                        ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
                        // The 202 body holds the link the handler follows to collect the ACKs.
                        // This final copy for the inner callback is the error from the first
                        // reply, not from the ACK fetch.
                        final ErrorResponse errorResponse = error;
    	            ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, serverUrl, localVarAccept,
                          headers,
                          multipleAcks, link, response.requestID, new ApiInvoker.ApiResponseCallback() {
                              @Override
                              public void onResponse(ApiInvoker.ApiResponse response) {
                                  // Any other status is passed on with null data.
                                  if (response.status == 200) {
                              //       We have received a 200 - Success, with associated data.
                                      ExtensionConflictResponse actualResponse = (ExtensionConflictResponse) ApiInvoker.deserialize(response.response, "", ExtensionConflictResponse.class);
                                      if (conflictCallback != null) {
                                      conflictCallback.onAckReceived( actualResponse, 0, response.requestID,errorResponse);
                                      }

                                  } else {
                                      // An error has occurred, return its status via the callback.
                                      if (conflictCallback != null) {
                                      conflictCallback.onAckReceived(null, response.status, response.requestID, errorResponse);
                                      }

                                  }
                              }
                          });
                    } else if (response.status == 200) {
                    // Deserialize back to a response object if possible.
                        ExtensionConflictResponse actualResponse = (ExtensionConflictResponse) ApiInvoker.deserialize(response.response, "", ExtensionConflictResponse.class);
                        // On a 200 the data came in the first reply, so it goes straight to
                        // conflictCallback and requestSentCallback is not called.
                        if (conflictCallback != null) {
                           conflictCallback.onAckReceived(actualResponse, 0, response.requestID, error);
                        }
                    }
                }
            });
        }
     catch (ApiException ex) {
       // Rethrown unchanged to the caller.
       throw ex;
    }
  }
  

}
