/*
 * Client calls for the config-model messages of one mesh device. Each call fills a REST path from
 * the tenant, site, mesh and device IDs, adds the optional query parameters and two headers, and
 * sends the request through the shared ApiInvoker. The int that invokeAPI returns is the call's
 * result, and replies arrive later in a callback. That callback parses any error body, reports
 * statuses other than 200 and 202 to the request-sent callback, and for seven of the nine methods
 * sends body replies to an ack callback. A 202 reply carries a link that is handed to the
 * ResponseLinkHandler singleton, whose follow-up reply feeds the ack callback. lastSequenceNumber
 * and resetDevice only ever report to the request-sent callback.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse;
import com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigGetInfoRequest;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponse;
import com.calterex.internal.mesh.client.api.model.ConfigInfoResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigLastSequenceNumberRequest;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse;
import com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponse;
import com.calterex.internal.mesh.client.api.model.ConfigParametersResponseCallback;
import com.calterex.internal.mesh.client.api.model.ConfigResetDeviceRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetDeviceIdentifierRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetMessageParamsRequest;
import com.calterex.internal.mesh.client.api.model.ConfigSetParametersRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * There are no fields: each method reads the invoker, the handler and the server URL afresh on
 * every call, so an instance holds no state of its own and any instance behaves like any other.
 */
public class ConfigModelApi {

	/**
     * Request to discover device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site 
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int discoverDevice(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats,
    final RequestSentCallback requestSentCallback, 
    final ConfigDeviceIdentifierResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The server URL is read from Config on every call, so a new URL takes effect on the next
    // request. The same value is captured for the link follow-up after a 202 reply.
    String hosturl = Config.getCNCServerUrl();
    // The template names its four placeholders in braces. Each one is swapped for an escaped ID
    // below, and the final segment picks the message that is sent.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/discover_device".replaceAll("\\{format\\}","json");
    // Calling toString on each ID makes every ID mandatory: a null tenantId throws
    // NullPointerException here, before invokeAPI runs, so no request ID is produced and no
    // callback fires.
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    // If escapeString returns t1, s1, m1 and d7 unchanged, the finished path ends in
    // /tenants/t1/sites/s1/meshes/m1/devices/d7/models/config/messages/discover_device.
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers points to the same map object as headerParams, not a copy, so the link follow-up
    // after a 202 sees exactly the headers put in below, including the application code.
    Map<String, String>  headers = headerParams;
    
    // Appending "" turns a null reference into the text "null", so a null meshType leaves the
    // parameter out. A meshType whose value is literally the word null is left out as well.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    // multiple is sent only when non-null, as its decimal text: 3 becomes multiple=3. The same
    // value also decides isMultiple below, so both views of it agree.
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    // A null repeats adds nothing to the query, so the server receives no repeats key at all
    // rather than an empty one.
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    // The application-code header is put in unconditionally. HashMap accepts a null value, so a
    // null applicationCode reaches invokeAPI as a null header value.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // The three replaceAll calls strip the wrapper. For example, {mediaType=X} loses "mediaType="
    // to give {X}, then its braces to give X, so the header holds the bare media type.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The accept argument stays empty for this GET. The same empty string is passed to the link
    // handler below, while the Accept header itself still carries the media type.
    String acceptLocal = "";
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // isMultiple is true only for a count above one: null gives false, 1 gives false and 3 gives
    // true. It is passed to the link handler with the 202 link.
    final Boolean isMultiple = multiple != null && multiple > 1;
    
    
    try {

	    // A GET with no body. The request ID from invokeAPI is returned straight to the caller,
	    // and everything inside the anonymous callback runs only when the invoker delivers a
	    // reply.
	    return apiInvoker.invokeAPI(hosturl, path, "GET", queryParams, null, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // errResponse is the raw error text of the reply. When it is null, error stays null
	        // and every callback below is given null as its error argument.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          // The error text is parsed into an ErrorResponse before the status is checked, so
	          // the parsed error can go to whichever callback the status selects.
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // Any status other than 200 or 202 ends the exchange here. For example, a 404 gives
	        // onRequestSent(404, id, error), and the ack callback is never called for that
	        // request.
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
	          	requestSentCallback.onRequestSent(response.status, response.requestID, error);
	          }
	        }else if (ackPresent && (ackTrue == false)) {
	          if (requestSentCallback != null) {
	          	requestSentCallback.onRequestSent(0, response.requestID, error);
	          	}
	        } else if (response.status == 202) {
	          // For a 202 reply, the sent notice goes out with code 0 before the link is followed,
	          // so the caller always learns the request was accepted before any ack can arrive.
	          if (requestSentCallback != null) {
	          	requestSentCallback.onRequestSent(0, response.requestID, error);
	          }
	          try {
	          	// The body of a 202 reply is read as a ResponseLink rather than as the result
	          	// type. The real result comes only from the reply to that link.
	          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
                response.response, 
                "", 
                com.calterex.internal.mesh.client.api.model.ResponseLink.class);
              // error is assigned twice, so the nested callback cannot capture it. errorBody is a
              // single-assignment copy that can be captured, and it keeps the error from the first
              // reply.
              ErrorResponse errorBody = error;
	          	
	          	// The handler receives the invoker, the URL, an empty accept value, the shared
	          	// header map, isMultiple, the link and the original request ID, and reports back
	          	// through the nested callback below.
	          	ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker,hosturl,
                                                                      "",headers,isMultiple,
                                                                      responseLink, response.requestID,
                                                                      new ApiInvoker.ApiResponseCallback() {

                  // This response parameter shadows the outer one. Status, body and requestID here
                  // all come from the link reply, while errorBody still comes from the first 202
                  // reply.
                  public void onResponse(ApiInvoker.ApiResponse response) {
                    //callback
                    if (response.status == 200) {
                    	try {
	                    	// A 200 link reply is parsed into the device-identifier type, the same
	                    	// type as a direct 200 reply, so the ack callback sees one shape
	                    	// either way.
	                    	ConfigDeviceIdentifierResponse body = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(
	                                                                      response.response, 
	                                                                      "", 
	                                                                      com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse.class);
                                if (ackCallback != null) {
                                    // The ack reports status 0 for success. The error argument is
                                    // the error parsed from the 202 reply, not anything from this
                                    // later link reply.
                                    ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
                                }                   		
                    	}catch (ApiException ex) {
                            throw ex;
                        }                           
                      } else {
                        if (ackCallback != null) {
                            // A link reply other than 200 still reaches the ack callback, with a
                            // null body and the real status. For example, 500 gives
                            // onAckReceived(null, 500, id, errorBody).
                            ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
                      }
                    }	
                  }
	          });

	          }
	          catch (ApiException ex) {
                    throw ex;
            }
	        } else if (response.status == 200) {
	        	try {
		        	// A direct 200 reply is parsed at once. The request-sent callback is not
		        	// called on this path, so a caller that provides only that callback hears
		        	// nothing for a 200.
		        	ConfigDeviceIdentifierResponse body = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(
		                                       response.response, 
		                                       "", 
		                                       com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse.class);
		        	
                    if (ackCallback != null) 
                    {
                    	// Success is reported as status 0 together with whatever error the reply
                    	// carried. error is null whenever errResponse was absent.
                    	ackCallback.onAckReceived(body, 0, response.requestID, error);
                    }
		        	
		        }catch (ApiException ex) {
                    throw ex;
                }
	        }
	        
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Request info from device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param allBody request body
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int getInfo(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats, 
    ConfigGetInfoRequest allBody,
    final RequestSentCallback requestSentCallback,
    final ConfigInfoResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The server URL is read per call here too. It is reused both for this POST and for any link
    // follow-up after a 202 reply.
    String hosturl = Config.getCNCServerUrl();
    // Only the last path segment differs from the other methods, selecting the get-info message.
    // The same four IDs are required, and the same null rules apply.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_info".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers is the same map as headerParams. It is handed unchanged to the link handler, so the
    // follow-up carries the same application-code and Accept headers.
    Map<String, String>  headers = headerParams;
    
    // Three optional query keys are added in order; meshType, multiple and repeats are each left
    // out when null, using the same text-based null test.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    // The application code goes into the headers unconditionally, just as in the other methods,
    // with a null value allowed by HashMap.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // Unlike the GET methods, this POST passes the stripped media type as its accept value. The
    // same value is given to the link handler after a 202 reply.
    String acceptLocal = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // For example, multiple = 2 gives true and null gives false. The boxed Boolean is captured by
    // the callback and passed with the link.
    final Boolean isMultiple = multiple != null && multiple > 1;

    
    try {
	    // allBody is sent as the POST body just as given; no null check is made here. The returned
	    // request ID matches the one later given to the callbacks.
	    return apiInvoker.invokeAPI(hosturl, path, "POST", queryParams, allBody, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // When the reply has no error text, error stays null for every branch below.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // A rejected POST is reported once, with its real status. For example, 400 gives
	        // onRequestSent(400, id, error), and no ack follows for that request.
	        if (response.status != 200 && response.status != 202) {
	        	if (requestSentCallback != null) {
	              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	           }
	        } else if (ackPresent && (ackTrue == false)) {
		          if (requestSentCallback != null) {
		          	requestSentCallback.onRequestSent(0, response.requestID, error);
		          }
	        } else if (response.status == 202){
	          if (requestSentCallback != null) {
	        	// The sent notice with code 0 comes first. The link in the 202 body is then parsed
	        	// and handed on for the eventual info reply.
	        	requestSentCallback.onRequestSent(0, response.requestID, error);
	          }
	          try {
		          	// ResponseLink is parsed from the 202 body. The handler takes this object, not
		          	// the raw text.
		          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
	                  response.response, 
	                  "", 
	                  com.calterex.internal.mesh.client.api.model.ResponseLink.class);
		          	// errorBody is assigned once, so the nested callback can capture it. It
		          	// carries the first reply's error into the ack that follows the link.
		          	ErrorResponse errorBody = error;
		          	
		          	// call the response link handler
		          	ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker,hosturl,acceptLocal,headers,isMultiple,
	                                                                           responseLink, response.requestID,
	                                                                           new ApiInvoker.ApiResponseCallback() {

			                  // Inside the nested callback, response means the link reply; the
			                  // outer 202 reply is hidden by this parameter name.
			                  public void onResponse(ApiInvoker.ApiResponse response) {
			                  	//handle callback here
			                    if (response.status == 200) {	
                            	try {
			                        // A 200 link reply is parsed as ConfigInfoResponse, the same
			                        // type used for a direct 200 below.
			                        ConfigInfoResponse body = (ConfigInfoResponse) ApiInvoker.deserialize(
			                                                                          response.response, 
			                                                                          "", 
			                                                                          com.calterex.internal.mesh.client.api.model.ConfigInfoResponse.class);
			                        
			                        if (ackCallback != null) 
			                        {
			                        	// Success after a link is reported with status 0 and the
			                        	// error kept from the 202 reply.
			                        	ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
			                        }
			                    	}catch (ApiException ex) {
			                            throw ex;
			                        }                           
			        	          } else {
			        	        	if (ackCallback != null) 
				                    {
				                    	// A failed link reply gives the ack callback a null body
				                    	// and the failing status, so a null body together with a
				                    	// nonzero status marks a failed follow-up.
				                    	ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
				                    }
			                     }	
			                  }
			          });

	          }
	          catch (ApiException ex) {
	                    throw ex;
	            }
	        } else if (response.status == 200) {
	        	try {
		        	// A direct 200 carries the info body itself, so no link is followed, and the
		        	// request-sent callback is skipped on this path.
		        	ConfigInfoResponse body = (ConfigInfoResponse) ApiInvoker.deserialize(
		                                       response.response, 
		                                       "", 
		                                       com.calterex.internal.mesh.client.api.model.ConfigInfoResponse.class);
		        	if (ackCallback != null) 
                    {
                    	// The ack gets status 0, and the request ID comes from the direct reply.
                    	ackCallback.onAckReceived(body, 0, response.requestID, error);
                    }
		        	
		        }catch (ApiException ex) {
                    throw ex;
                }
	        }
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Request message params from device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int getMessageParams(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats,
    final RequestSentCallback requestSentCallback,
    final ConfigMessageParamsResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The URL is fetched fresh each call and also captured for the link handler.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the get-message-params message. As with the other GETs, nothing besides
    // the path and query goes into the request body.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_message_params".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers shares the map with headerParams, so anything put in below also reaches the link
    // follow-up.
    Map<String, String>  headers = headerParams;
    
    // Null optional values produce no query key. An Integer is tested by its text, so null becomes
    // "null" while 0 becomes "0" and is still sent.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // The Accept header holds the media type left after the wrapper is stripped, as in every
    // method here.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // This GET sends an empty accept value, and the same empty string is given to the link handler
    // below.
    String acceptLocal = "";
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // isMultiple depends only on multiple being above one; repeats has no effect on it.
    final Boolean isMultiple = multiple != null && multiple > 1;

    
    try {

	    // The request is sent as a GET with a null body, and its ID is returned at once; the reply
	    // is handled later in the callback.
	    return apiInvoker.invokeAPI(hosturl, path, "GET", queryParams, null, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // The error text, when present, is parsed before the status is examined.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // Any status outside 200 and 202 goes only to the request-sent callback, with that
	        // status in place of 0.
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
	          	requestSentCallback.onRequestSent(response.status, response.requestID, error);
	            }
	        } else if (ackPresent && (ackTrue == false)) {
	          if (requestSentCallback != null) {
	          	requestSentCallback.onRequestSent(0, response.requestID, error);
		       }
	        } else if (response.status == 202) {
	          if (requestSentCallback != null) {
	        	// Accepted with 202: code 0 is reported first, and then the link is followed.
	        	requestSentCallback.onRequestSent(0, response.requestID, error);
	          }
	          try {
	          	// The link to poll is read from the 202 body.
	          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
	                  response.response, 
	                  "", 
	                  com.calterex.internal.mesh.client.api.model.ResponseLink.class);
	          	// This single-assignment copy of error is what the nested callback can use.
	          	ErrorResponse errorBody = error;
	          	// An empty accept value, the shared headers, isMultiple and the original request
	          	// ID are passed with the link. The handler then calls back with its own reply.
	          	ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker,hosturl,"",headers,isMultiple,
                                                                           responseLink, response.requestID,
                                                                           new ApiInvoker.ApiResponseCallback() {

		                  // The nested reply's status alone decides between a body and a failure
		                  // ack.
		                  public void onResponse(ApiInvoker.ApiResponse response) {
		                    //call the callback function
		                    if (response.status == 200) {	
                            	try {
		                        	// On 200, the link reply is parsed as
		                        	// ConfigMessageParamsResponse.
		                        	ConfigMessageParamsResponse body = (ConfigMessageParamsResponse) ApiInvoker.deserialize(
				                                                          response.response, 
				                                                          "", 
				                                                          com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse.class);
		                        	
		                            if (ackCallback != null) 
				                    {
				                     	// The ack gets status 0 and the error kept from the
				                     	// earlier 202 reply.
				                     	ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
				                    }                          		
		                    	}catch (ApiException ex) {
		                            throw ex;
		                        }                           
		                      } else {
		                        if (ackCallback != null) 
			                    {
			                    	// On failure, the ack gets a null body with the real status,
			                    	// so callers must check the status before using the body.
			                    	ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
			                    }
		                      }	
		                  }
		          });

	          }
	          catch (ApiException ex) {
	                    throw ex;
	            }
	        } else if (response.status == 200) {
	        	try {
		        	// A direct 200 parses the message params body immediately. No request-sent
		        	// notice is given on this path.
		        	ConfigMessageParamsResponse body = (ConfigMessageParamsResponse) ApiInvoker.deserialize(
		                                       response.response, 
		                                       "", 
		                                       com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse.class);
		        	if (ackCallback != null) 
		            {
		            	// Status 0 and the reply's own error go to the ack callback here.
		            	ackCallback.onAckReceived(body, 0, response.requestID, error);
		            }
		        	
		        }catch (ApiException ex) {
                    throw ex;
                }
	        }
	        
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }
	
	/**
     * Request parameters of device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int getParameters(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats,
    final RequestSentCallback requestSentCallback,
    final ConfigParametersResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The URL is read fresh, as in every method, and captured for a later link follow-up.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the get-parameters message and needs all four IDs to be non-null.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/get_parameters".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers and headerParams are one map, which is passed to the link handler.
    Map<String, String>  headers = headerParams;
    
    // The optional query keys follow the same rule as the other methods: a null value means no
    // key.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The accept value is empty for this GET and for its link follow-up.
    String acceptLocal = "";
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // For example, multiple = 5 gives true and multiple = 0 gives false.
    final Boolean isMultiple = multiple != null && multiple > 1;

    
    try {

	    // A GET without a body. The returned request ID identifies the request in every later
	    // callback.
	    return apiInvoker.invokeAPI(hosturl, path, "GET", queryParams, null, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // error is filled only when the reply carries error text.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // Statuses other than 200 and 202 are passed through unchanged to the request-sent
	        // callback.
	        if (response.status != 200 && response.status != 202) {
	        	if (requestSentCallback != null) {
	              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	            }
	        } else if (ackPresent && (ackTrue == false)) {
		          if (requestSentCallback != null) {
		          	requestSentCallback.onRequestSent(0, response.requestID, error);
			        }
		        } else if (response.status == 202) {
		          if (requestSentCallback != null) {
		        	// The 202 path first reports code 0, so the request counts as sent even if the
		        	// link is never resolved.
		        	requestSentCallback.onRequestSent(0, response.requestID, error);
		          }
		          try {
		          	// The 202 body names the link to follow for the parameters result.
		          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
		                  response.response, 
		                  "", 
		                  com.calterex.internal.mesh.client.api.model.ResponseLink.class);
		          	// errorBody is fixed here and reused in both ack outcomes of the nested
		          	// callback.
		          	ErrorResponse errorBody = error;
		          	
		          // call the response link handler
		          	ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker,hosturl,
	                                                                      "",headers,isMultiple,
	                                                                      responseLink, response.requestID,
	                                                                      new ApiInvoker.ApiResponseCallback() {

		                  // The nested parameter named response refers to the link reply, not the
		                  // original one.
		                  public void onResponse(ApiInvoker.ApiResponse response) {
		                    //call the callback function
		                  	if (response.status == 200) {
                            	try {
				                    // On a 200 link reply, the body is parsed as
				                    // ConfigParametersResponse.
				                    ConfigParametersResponse body = (ConfigParametersResponse) ApiInvoker.deserialize(
				                                                                      response.response, 
				                                                                      "", 
				                                                                      com.calterex.internal.mesh.client.api.model.ConfigParametersResponse.class);
				                    if (ackCallback != null) 
				                    {
				                    	// Success is reported as status 0, with the error from the
				                    	// 202 reply.
				                    	ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
				                    }                   		
                            	}catch (ApiException ex) {
		                            throw ex;
		                        }                           
		                      } else {
		                        if (ackCallback != null) 
			                    {
			                    	// A non-200 link reply gives a null body and the reply's
			                    	// status.
			                    	ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
			                    }
		                      }	
		                  }
		          });

		          }
		          catch (ApiException ex) {
		                    throw ex;
		            }
		        } else if (response.status == 200) {
		        	try {
		                // A direct 200 carries the parameters right away; only the ack callback
		                // fires.
		                ConfigParametersResponse body = (ConfigParametersResponse) ApiInvoker.deserialize(
	                       response.response, 
	                       "", 
	                       com.calterex.internal.mesh.client.api.model.ConfigParametersResponse.class);
		                
	                	if (ackCallback != null) 
	                    {
	                    	// The ack gets the body, status 0 and any error text that came with
	                    	// this reply.
	                    	ackCallback.onAckReceived(body, 0, response.requestID, error);
	                    }			
			        }catch (ApiException ex) {
	                    throw ex;
	                }
		        }
	        
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Get last sequence number
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param repeats count of repeats
     * @param allBody request body
     * @param requestSentCallback to callback when the request has been sent
	 * @throws ApiException
     * @return requestID
     */
	public int lastSequenceNumber(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    Integer repeats, 
    ConfigLastSequenceNumberRequest allBody,
    final RequestSentCallback requestSentCallback)
      throws ApiException {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The URL is read per call. No link is ever followed here, so it is used only for this one
    // POST.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the last-sequence-number message and needs all four IDs to be non-null.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/last_sequence_number".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    
    // Only meshType and repeats can become query keys; this method takes no multiple and so has no
    // isMultiple.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    // The Accept header gets the same stripped media type as the other methods.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The accept value passed to invokeAPI is that same media type.
    String acceptLocal = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    
    try {

	    // allBody goes out as the POST body. No ack callback exists, so the request-sent callback
	    // is the only report.
	    return apiInvoker.invokeAPI(hosturl, path, "POST", queryParams, allBody, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // The error text is parsed when present and passed to the single callback either way.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // A failing status reaches the request-sent callback unchanged. For example, a 409
	        // gives onRequestSent(409, id, error).
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	          }
	        } else {
	          // Both 200 and 202 collapse to code 0. A 202 body is never parsed as a link here, so
	          // the sent notice is the whole outcome.
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(0, response.requestID, error);
	          }
	        }
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Request reset of device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param repeats count of repeats
     * @param allBody request body
     * @param requestSentCallback to callback when the request has been sent
	 * @throws ApiException
     * @return requestID
     */
	public int resetDevice(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    Integer repeats, 
    ConfigResetDeviceRequest allBody,
    final RequestSentCallback requestSentCallback)
      throws ApiException {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // A fresh URL on each call; this reset request is a single POST with no follow-up.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the reset-device message and needs all four IDs to be non-null.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/reset_device".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    // repeats is the last optional key; like meshType, it is left out when null.
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The accept value is the stripped media type.
    String acceptLocal = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    
    try {

	    // allBody is posted and the request ID is returned at once; the reply triggers only the
	    // request-sent callback.
	    return apiInvoker.invokeAPI(hosturl, path, "POST", queryParams, allBody, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        // The error text is parsed whenever it is present, even for a 200 or 202.
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // Any status other than 200 or 202 is passed through as the code.
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	          }
	        } else {
	          // 200 and 202 both count as sent with code 0, and no further reply is awaited.
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(0, response.requestID, error);
	          }
	        }
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Set device identifier
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param allBody request body
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int setDeviceIdentifier(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats, 
    ConfigSetDeviceIdentifierRequest allBody,
    final RequestSentCallback requestSentCallback,
    final ConfigDeviceIdentifierResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The URL is read fresh and captured for the link follow-up used after a 202 reply.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the set-device-identifier message. It takes the same four required IDs,
    // and allBody carries the new identifier data.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_device_identifier".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers is the same map, passed to the link handler after a 202 reply.
    Map<String, String>  headers = headerParams;
    
    // meshType, multiple and repeats are added only when non-null.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // This POST passes the stripped media type as its accept value and later hands the same value
    // to the link handler.
    String acceptLocal = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // isMultiple is computed once here and captured unchanged for the link follow-up.
    final Boolean isMultiple = multiple != null && multiple > 1;

    try {
	    // The POST body is allBody, and the returned request ID is shared with every callback for
	    // this request.
	    return apiInvoker.invokeAPI(hosturl, path, "POST", queryParams, allBody, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // When error text is present, it is parsed into an ErrorResponse before any branching.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // A rejected request reports its status to the request-sent callback, and the ack
	        // callback is never reached.
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	          }
	        } else if (ackPresent && (ackTrue == false)) {
		          if (requestSentCallback != null) {
		          	requestSentCallback.onRequestSent(0, response.requestID, error);
	              }
		  } else if (response.status == 202) {
	          // Code 0 goes to the request-sent callback before the link is parsed.
	          if (requestSentCallback != null) {
              	requestSentCallback.onRequestSent(0, response.requestID, error);
	          }
	          try {
	          	// The link to the eventual device-identifier result is read from the 202 body.
	          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
	                  response.response, 
	                  "", 
	                  com.calterex.internal.mesh.client.api.model.ResponseLink.class);
	          	// errorBody keeps the 202 reply's error for the nested callback, which cannot
	          	// capture error.
	          	ErrorResponse errorBody = error;
	          	// call the response link handler
	          	ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,hosturl,acceptLocal,headers,isMultiple,
	                                                                      responseLink, response.requestID,
	                                                                      new ApiInvoker.ApiResponseCallback() {

		                  // Here, response is the link reply; only its status chooses the outcome.
		                  public void onResponse(ApiInvoker.ApiResponse response) {
		                    //Callback
		                  	if (response.status == 200) {
                            	try {
		                          // On a 200 link reply, the body is parsed into the same type
		                          // that discoverDevice uses.
		                          ConfigDeviceIdentifierResponse body = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(
		                                                                            response.response, 
		                                                                            "", 
		                                                                            com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse.class);
		                            if (ackCallback != null) 
		                            {
		                            	// Success gives status 0, the parsed body and the error
		                            	// from the earlier reply.
		                            	ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
		                            }			                           		
		                    	}catch (ApiException ex) {
		                            throw ex;
		                        }                           
		                      } else {
		                        if (ackCallback != null) 
			                    {
			                    	// Failure gives a null body and the real status of the link
			                    	// reply.
			                    	ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
			                    }
		                      }	
		                  }
		          });

	          }
	          catch (ApiException ex) {
	                    throw ex;
	            }
	        } else if (response.status == 200) {
	        	try {
		        // A direct 200 is parsed at once, and the request-sent callback is not called.
		        ConfigDeviceIdentifierResponse body = (ConfigDeviceIdentifierResponse) ApiInvoker.deserialize(
		                                       response.response, 
		                                       "", 
		                                       com.calterex.internal.mesh.client.api.model.ConfigDeviceIdentifierResponse.class);
		        	if (ackCallback != null) 
                    {
                    	// The ack callback gets status 0 with this reply's own error.
                    	ackCallback.onAckReceived(body, 0, response.requestID, error);
                    }	        
		        }catch (ApiException ex) {
                    throw ex;
                }
	        }
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Request set message params of device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param allBody request body
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int setMessageParams(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats, 
    ConfigSetMessageParamsRequest allBody,
    final RequestSentCallback requestSentCallback,
    final ConfigMessageParamsResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The URL is captured for both the POST and any follow-up link request.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the set-message-params message and requires all four IDs.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_message_params".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers is the same map as headerParams and goes to the link handler unchanged.
    Map<String, String>  headers = headerParams;
    
    // Each optional value becomes a query key only when it is non-null.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The stripped media type is the accept value, both for this POST and for its link follow-up.
    String acceptLocal = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // A multiple of 2 or more gives true; null or anything up to 1 gives false.
    final Boolean isMultiple = multiple != null && multiple > 1;
    
    try {
	    // allBody is posted, and the request ID is returned before any reply is handled.
	    return apiInvoker.invokeAPI(hosturl, path, "POST", queryParams, allBody, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // Any error text in the reply is parsed first.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // Non-success statuses go unchanged to the request-sent callback, and the request
	        // stops there.
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	          }
	        } else if (ackPresent && (ackTrue == false)) {
		          if (requestSentCallback != null) {
		          	requestSentCallback.onRequestSent(0, response.requestID, error);
		          }
		  } else if (response.status == 202) {
		          // The 202 case reports code 0 first and then follows the link.
		          if (requestSentCallback != null) {
		          	requestSentCallback.onRequestSent(0, response.requestID, error);
	              }
		          try {
			          	// The 202 body is parsed into the link the handler will follow.
			          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
		                  response.response, 
		                  "", 
		                  com.calterex.internal.mesh.client.api.model.ResponseLink.class);
			          	ErrorResponse errorBody = error;
			          	
			          	
	                    // The handler gets the accept value, the shared headers, isMultiple, the
	                    // link and the original request ID, plus the nested callback that delivers
	                    // the ack.
	                    ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker,hosturl,acceptLocal,headers,isMultiple,
	                                                                            	responseLink, response.requestID, 
	                                                                            	new ApiInvoker.ApiResponseCallback() {

					                  // This response is the link reply; the original reply is no
					                  // longer visible by that name.
					                  public void onResponse(ApiInvoker.ApiResponse response) {
					                    //handle the callback
					                  	if (response.status == 200) {	
		                            	try {
						                        	// On 200, the link reply is parsed as
						                        	// ConfigMessageParamsResponse, the same type that
						                        	// getMessageParams returns.
						                        	ConfigMessageParamsResponse body = (ConfigMessageParamsResponse) ApiInvoker.deserialize(
								                                                          response.response, 
								                                                          "", 
								                                                          com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse.class);
						                        	
						                            if (ackCallback != null) 
												    {
												    	ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
												    }
						                          		
						                    	}catch (ApiException ex) {
						                            throw ex;
						                        }                           
						                      } else {
						                        if (ackCallback != null) 
							                    {
							                    	// A failed link reply gives the ack a null body with
							                    	// the failing status.
							                    	ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
							                    }
						                      }	
					                  }
					          });

				          }
				          catch (ApiException ex) {
				                    throw ex;
				            }
		  } 
		  
		  else if (response.status == 200) {
			   		try {
			        	// A direct 200 yields the body immediately, and no request-sent notice is
			        	// given.
			        	ConfigMessageParamsResponse body = (ConfigMessageParamsResponse) ApiInvoker.deserialize(
			                                       response.response, 
			                                       "", 
			                                       com.calterex.internal.mesh.client.api.model.ConfigMessageParamsResponse.class);
			        	if (ackCallback != null) 
                        {
                        	ackCallback.onAckReceived(body, 0, response.requestID, error);
                        }	 	        
			       }catch (ApiException ex) {
	                    throw ex;
	                }
	        }
	      }
	    });
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

	/**
     * Request set params of device
     * @param tenantId ID of the tenant
     * @param siteId ID of the site
     * @param meshId ID of the mesh network
     * @param deviceId ID of target device
     * @param applicationCode application code of the vendor
     * @param meshType type of mesh network
     * @param multiple value of the multiple query parameter
     * @param repeats count of repeats
     * @param allBody request body
     * @param requestSentCallback to callback when the request has been sent
     * @param ackCallback to callback when the acknowledgement arrives
	 * @throws ApiException
     * @return requestID
     */
	public int setParameters(String tenantId, String siteId, String meshId, String deviceId, 
    String applicationCode,
    String meshType, 
    final Integer multiple,
    Integer repeats, 
    ConfigSetParametersRequest allBody,
    final RequestSentCallback requestSentCallback,
    final ConfigParametersResponseCallback ackCallback)
      {
    // create path and map variables
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The URL is read per call and captured for any link follow-up.
    String hosturl = Config.getCNCServerUrl();
    // This path ends in the set-parameters message and needs all four non-null IDs.
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/config/messages/set_parameters".replaceAll("\\{format\\}","json");
    path = path.replaceAll("\\{" + "tenant_id" + "\\}",
                                                apiInvoker.escapeString(tenantId.toString()));
    path = path.replaceAll("\\{" + "site_id" + "\\}",
                                                apiInvoker.escapeString(siteId.toString()));
    path = path.replaceAll("\\{" + "mesh_id" + "\\}",
                                                apiInvoker.escapeString(meshId.toString()));
    path = path.replaceAll("\\{" + "device_id" + "\\}",
                                                apiInvoker.escapeString(deviceId.toString()));
    
    // query params
    Map<String, String> queryParams = new HashMap<String, String>();
    // header params
    Map<String, String> headerParams = new HashMap<String, String>();
    // headers is the same map object and is passed along after a 202 reply.
    Map<String, String>  headers = headerParams;
    
    // meshType, multiple and repeats become query keys only when non-null.
    if(!"null".equals(meshType + "")) {
      queryParams.put("mesh_type", meshType.toString());}
    if(!"null".equals(multiple + "")) {
      queryParams.put("multiple", multiple.toString());
    }
    
    if(!"null".equals(repeats + "")) {
      queryParams.put("repeats", repeats.toString());
    }
    
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));
    
    // The accept value is the stripped media type, shared with the link follow-up.
    String acceptLocal = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
    
    final boolean ackTrue = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
    final boolean ackPresent = queryParams.get("ack") != null;
    // isMultiple uses the same rule as elsewhere: true only for multiple greater than one.
    final Boolean isMultiple = multiple != null && multiple > 1;
    
    try {
	    // allBody is posted, and the request ID is returned at once.
	    return apiInvoker.invokeAPI(hosturl, path, "POST", queryParams, allBody, headerParams,
	                               acceptLocal, new ApiInvoker.ApiResponseCallback() {
	      public void onResponse(ApiInvoker.ApiResponse response) {
	        // Error text is parsed before the status decides which callback runs.
	        String errResponse = response.errResponse;
	        ErrorResponse error = null;
	        if (errResponse != null) {
	          error = 
	            (ErrorResponse) ApiInvoker.deserialize(
	              errResponse,
	              "ErrorResponse",
	              com.calterex.internal.mesh.client.api.model.ErrorResponse.class);
	          
	        }
	        
	        // Any status other than 200 or 202 goes unchanged to the request-sent callback.
	        if (response.status != 200 && response.status != 202) {
	          if (requestSentCallback != null) {
              requestSentCallback.onRequestSent(response.status, response.requestID, error);
	          }
	        } 
	        else if (ackPresent && (ackTrue == false)) {
		          if (requestSentCallback != null) {
		          	requestSentCallback.onRequestSent(0, response.requestID, error);
		          }
			  } 
			  else if (response.status == 202) {
		          // After a 202, code 0 is reported before the link handler is called.
		          if (requestSentCallback != null) {
		            	requestSentCallback.onRequestSent(0, response.requestID, error);
			      }
		          try {
			          	// The link is read from the 202 body.
			          	ResponseLink responseLink = (ResponseLink) ApiInvoker.deserialize(
		                  response.response, 
		                  "", 
		                  com.calterex.internal.mesh.client.api.model.ResponseLink.class);
			          	// errorBody carries the first reply's error into both nested ack outcomes.
			          	ErrorResponse errorBody = error;
			          	
			          	
	                      // The handler follows the link with the same URL, accept value, headers
	                      // and isMultiple, reusing the original request ID.
	                      ResponseLinkHandler.getInstance().responseWithApiClient( apiInvoker,hosturl,acceptLocal,headers,isMultiple,
	                                                                            	responseLink, response.requestID,
	                                                                            	new ApiInvoker.ApiResponseCallback() {

					                  // The nested response is the link reply and shadows the
					                  // outer one.
					                  public void onResponse(ApiInvoker.ApiResponse response) {
					                    //call the callback function
					                  	if (response.status == 200) {	
	                            	try {
								        	// A 200 link reply is parsed as
								        	// ConfigParametersResponse, the same type that
								        	// getParameters returns.
								        	ConfigParametersResponse body = (ConfigParametersResponse) ApiInvoker.deserialize(
										                                                  response.response, 
										                                                  "", 
										                                                  com.calterex.internal.mesh.client.api.model.ConfigParametersResponse.class);
								        	
								            if (ackCallback != null) 
			                                {
			                                	ackCallback.onAckReceived(body, 0, response.requestID, errorBody);
			                                }                         		
					                    	}catch (ApiException ex) {
					                            throw ex;
					                        }                           
					                      } else {
					                        if (ackCallback != null) 
						                    {
						                    	// A non-200 link reply gives the ack a null body and
						                    	// the real status.
						                    	ackCallback.onAckReceived(null, response.status, response.requestID, errorBody);
						                    }
					                      }	
					                  }
					          });

				          }
				          catch (ApiException ex) {
				                    throw ex;
				            }
			  } 
			  else if (response.status == 200) {
		        	try {
				          	// A direct 200 is parsed straight into the parameters body.
				          	ConfigParametersResponse body = (ConfigParametersResponse) ApiInvoker.deserialize(
				                   response.response, 
				                   "", 
				                   com.calterex.internal.mesh.client.api.model.ConfigParametersResponse.class);
				          	 
				          	if (ackCallback != null) 
												{
					                // The ack gets status 0 with the reply's own error, and no
					                // request-sent notice is given on this path.
					                ackCallback.onAckReceived(body, 0, response.requestID, error);
					            }	
				              
				        }catch (ApiException ex) {
			                 throw ex;
			            }
			    }
	            
	      }      
	    }
	);
		
    }
    catch (ApiException ex) {
       throw ex;
    }
  }

}
