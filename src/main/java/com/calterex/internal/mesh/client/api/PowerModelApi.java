/*
 * Sends get, set and toggle messages to the power model of one device in a mesh as HTTP POSTs, and
 * turns each reply into calls on two caller-supplied callbacks. Each method fills the device path
 * template, builds its own query and header maps, and hands them with a response callback to the
 * shared ApiInvoker singleton, returning the int that invokeAPI gives back. A 200 reply is parsed
 * at once as a PowerStateResponse. A 202 reply carries a ResponseLink that ResponseLinkHandler
 * follows with the same server, content type and headers, and its result arrives later through
 * onAckReceived. Other statuses, and set or toggle calls with ack false, end at onRequestSent
 * alone.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PowerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.PowerStateResponse;
import com.calterex.internal.mesh.client.api.model.PowerStateResponseCallback;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields, so nothing carries over between calls; each method call builds its own path,
 * maps and callbacks.
 */
public class PowerModelApi {
  

  /**
   * getState
   * Sends a get_state message to the power model of a device.
   */
  public int getState (String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode, String mesh_type, final Integer multiple, final Integer repeats, final RequestSentCallback requestSentCallback, final PowerStateResponseCallback powerStateResponseCallback) {
    // The same ApiInvoker singleton both sends the request and, further down, parses the replies.
    ApiInvoker apiInvoker = ApiInvoker.getInstance();
    // The server base URL is read from Config on every call rather than kept in the class.
    String apiServer = Config.getCNCServerUrl();
    // get_state carries no request body, so null goes to invokeAPI as the POST body.
    Object meshPostBody = null;

    // The template holds no {format} token, so the first replaceAll leaves it unchanged. Each
    // {name} placeholder below is swapped for the escaped id only when that id is neither null nor
    // the text "null"; otherwise the braces stay in the path, e.g. a null device_id leaves
    // ".../devices/{device_id}/models/power/...".
    String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/get_state".replaceAll("\\{format\\}","json");
    if ( tenant_id != null && !"null".equals(tenant_id))
    	path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenant_id));
    if (site_id != null && !"null".equals(site_id))
      path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(site_id));

    if ( mesh_id != null && !"null".equals(mesh_id))
    	path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(mesh_id));

    if ( device_id != null && !"null".equals(device_id))
    	path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(device_id));

    Map<String, String> queryParams = new HashMap<String, String>();
    // Declared final because the inner response callback captures it and passes it on to
    // ResponseLinkHandler for the follow-up request.
    final Map<String, String> headerParams = new HashMap<String, String>();

    // Optional query values are left out when null; Integer.toString never yields "null", so for
    // multiple and repeats only the null check can skip them.
    if(mesh_type !=null && !"null".equals(mesh_type))
    	queryParams.put("mesh_type", mesh_type);
    if(multiple !=null && !"null".equals(multiple.toString()))
    	queryParams.put("multiple", multiple.toString());
    if(repeats !=null && !"null".equals(repeats.toString()))
    	queryParams.put("repeats", repeats.toString());


    // Added without any null check, unlike the path and query values.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    // Stripping "mediaType=" and both braces leaves "application/vnd.csrmesh.vd08r16+json", which
    // is used both as Accept and as the content type.
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","")); 
    String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""); 

    // ack flags decide whether a success only reports the request as sent
    boolean ack_set = (queryParams.get("ack") != null && queryParams.get("ack").equals("true")) ? true : false;
    // getState never puts an ack key, so here ack_exist is false and every 200 or 202 reply goes
    // on to full response handling.
    boolean ack_exist = queryParams.get("ack") != null ? true : false;

    // E.g. multiple = 3 gives true, while 1, 0 or null give false; the flag goes only to
    // ResponseLinkHandler when a 202 link is followed.
    Boolean isMultipleRequest = (multiple != null && multiple > 1) ? true : false;

    try {

      // The reply is handled later in the callback; the method itself returns invokeAPI's int
      // unchanged.
      return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, meshPostBody, headerParams, contentType,
              new ApiInvoker.ApiResponseCallback() {
			@Override
			public void onResponse(final ApiInvoker.ApiResponse response) {
				ErrorResponse errorResponse = null; 
                // The error body is parsed whenever one is present, even on a 200 or 202, and the
                // same object is passed to whichever callback fires.
                if(response.errResponse != null) {
                	errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                }	
                
                // Only 200 and 202 count as success; any other status falls to the last branch and
                // is reported with that status.
                if (response.status == 200 || response.status == 202) {
					
		        	if (ack_exist && !ack_set) {
		        		if(requestSentCallback != null)
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
		        	} else {			
		        		
			        	// A 202 means the state comes later: the request is first reported as sent
			        	// with code 0, then the returned link is followed.
			        	if(response.status == 202) {
			        		if(requestSentCallback != null)
								requestSentCallback.onRequestSent(0, response.requestID, errorResponse);

		        			try {
			        			//invoke ResponseLinkHandler to handle response link logic
			        			ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
			        			// errorResponse is assigned twice, so it cannot be captured by the
			        			// inner class; this single-assignment copy can.
			        			final ErrorResponse errResponse = errorResponse;
			        			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, contentType, headerParams, isMultipleRequest, link, response.requestID,
										new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												// Only a 200 from the followed link yields a parsed
												// state; any other status calls onAckReceived with a
												// null response and that status.
												if (response.status == 200) {
													
													try {
														PowerStateResponse respObj = (PowerStateResponse) ApiInvoker.deserialize(response.response, "", PowerStateResponse.class);
														if(powerStateResponseCallback != null)
															powerStateResponseCallback.onAckReceived(respObj, 0, response.requestID, errResponse);														
	
													}
													catch (ApiException ex) {
														// Rethrowing here sends the exception out of
														// onResponse to whatever invokes this callback, not
														// to the caller of getState.
														throw ex;
													}
												} else {
													if(powerStateResponseCallback != null)
														powerStateResponseCallback.onAckReceived(null, response.status, response.requestID, errResponse);
												}
											}
										});
			        		    }
			        		    catch (ApiException ex) {
			        		    	throw ex;
			        		    }					
			        		}
			        		else if(response.status == 200) {
			        			try {			        			
				        			PowerStateResponse respObj = (PowerStateResponse) ApiInvoker.deserialize(response.response, "", PowerStateResponse.class);
				        			if(powerStateResponseCallback != null)
										powerStateResponseCallback.onAckReceived(respObj, 0, response.requestID, errorResponse);
				    			}
				    			catch (ApiException ex) {
				    				throw ex;
				    			}
			        		}
		        	    }
				    } else {
				    	// Failure passes the real HTTP status where success paths pass 0, so a
				    	// non-zero code marks a failed send.
				    	if(requestSentCallback != null)
							requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
			        }
				}
              });
      
    } catch (ApiException ex) {
      throw ex;
    }
  }
  
  
  /**
   * setState
   * Sends a set_state message to the power model of a device.
   */
  public int setState (String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode, String mesh_type, final Integer multiple, final Integer repeats, final Boolean ack, PowerSetStateRequest body, final RequestSentCallback requestSentCallback, final PowerStateResponseCallback powerStateResponseCallback) {
	ApiInvoker apiInvoker = ApiInvoker.getInstance();
	String apiServer = Config.getCNCServerUrl();
	// The PowerSetStateRequest is sent as the POST body as given; no checks are made on it here.
	Object meshPostBody = body;
    
	// Same path filling as getState: a null or "null" id leaves its {name} placeholder in the
	// path.
	String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/set_state".replaceAll("\\{format\\}","json");
	if ( tenant_id != null && !"null".equals(tenant_id))
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenant_id));
    if (site_id != null && !"null".equals(site_id))
      path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(site_id));

    if ( mesh_id != null && !"null".equals(mesh_id))
    	path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(mesh_id));

    if ( device_id != null && !"null".equals(device_id))
		  path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(device_id));

    Map<String, String> queryParams = new HashMap<String, String>();
    // Final so the inner callback can hand it to ResponseLinkHandler.
    final Map<String, String> headerParams = new HashMap<String, String>();

    if(mesh_type !=null && !"null".equals(mesh_type))
    	queryParams.put("mesh_type", mesh_type);
    if(multiple !=null && !"null".equals(multiple.toString()))
    	queryParams.put("multiple", multiple.toString());
    if(repeats !=null && !"null".equals(repeats.toString()))
    	queryParams.put("repeats", repeats.toString());
    // Boolean.toString gives "true" or "false", which the ack flags below compare against.
    if(ack !=null && !"null".equals(ack.toString()))
    	queryParams.put("ack", ack.toString());

    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","")); 
    String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""); 

    // ack flags decide whether a success only reports the request as sent
    boolean ack_set = (queryParams.get("ack") != null && queryParams.get("ack").equals("true")) ? true : false;
    // E.g. ack = false puts "false", so ack_exist is true and ack_set false: a 200 or 202 then
    // only calls onRequestSent(0, ...) and no state is parsed. ack = true or null goes on to full
    // handling.
    boolean ack_exist = queryParams.get("ack") != null ? true : false;

    // Greater than one only; 1 or null count as a single request.
    Boolean isMultipleRequest = (multiple != null && multiple > 1) ? true : false;

    try {

      // Returns invokeAPI's int; the reply is handled in the callback below.
      return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, meshPostBody, headerParams, contentType,
              new ApiInvoker.ApiResponseCallback() {
    	  @Override
    	  public void onResponse(final ApiInvoker.ApiResponse response) {

    		  ErrorResponse errorResponse = null; 
              if(response.errResponse != null) {
            	  // Parsed when present and kept for whichever callback fires, even on success.
            	  errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
              }	
    		  
              if (response.status == 200 || response.status == 202) {
            		
		        	// Acknowledgement not wanted: success is reported as sent with code 0, and
		        	// neither the link nor the body is read.
		        	if (ack_exist && !ack_set) {
		        		if(requestSentCallback != null)
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
		        	} else {			
		        		
			        	// 202 first reports the request as sent, then follows the link for the
			        	// state.
			        	if(response.status == 202) {
			        		if(requestSentCallback != null)
								requestSentCallback.onRequestSent(0, response.requestID, errorResponse);

		        			try {
			        			//invoke ResponseLinkHandler to handle response link logic
			        			ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
			        			// Copy needed because errorResponse is assigned twice and cannot
			        			// be captured by the inner class.
			        			final ErrorResponse errResponse = errorResponse;
			        			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, contentType, headerParams, isMultipleRequest, link, response.requestID,
										new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												// Non-200 from the followed link reaches
												// onAckReceived as a null response with that status.
												if (response.status == 200) {
													
													try {
														PowerStateResponse respObj = (PowerStateResponse) ApiInvoker.deserialize(response.response, "", PowerStateResponse.class);
														if(powerStateResponseCallback != null)
															powerStateResponseCallback.onAckReceived(respObj, 0, response.requestID, errResponse);														
	
													}
													catch (ApiException ex) {
														// Propagates out of onResponse to whatever invokes
														// this callback.
														throw ex;
													}
												} else {
													if(powerStateResponseCallback != null)
														powerStateResponseCallback.onAckReceived(null, response.status, response.requestID, errResponse);
												}
											}
										});
			        		    }
			        		    catch (ApiException ex) {
			        		    	throw ex;
			        		    }					
			        		}
			        		else if(response.status == 200) {
			        			try {			        			
				        			PowerStateResponse respObj = (PowerStateResponse) ApiInvoker.deserialize(response.response, "", PowerStateResponse.class);
				        			if(powerStateResponseCallback != null)
										powerStateResponseCallback.onAckReceived(respObj, 0, response.requestID, errorResponse);
				    			}
				    			catch (ApiException ex) {
				    				throw ex;
				    			}
			        		}
		        	   }
				} else {
					// Any status other than 200 or 202 is passed through as the result code.
					if(requestSentCallback != null)
						requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
				}
    	  }
      });
      
    } catch (ApiException ex) {
      throw ex;
    }
  }
  

  
  /**
   * toggleState
   * Sends a toggle_state message to the power model of a device.
   */
  public int toggleState (String tenant_id, String site_id, String mesh_id, String device_id, String applicationCode, String mesh_type, final Integer multiple, final Integer repeats, final Boolean ack, final RequestSentCallback requestSentCallback, final PowerStateResponseCallback powerStateResponseCallback) {
	ApiInvoker apiInvoker = ApiInvoker.getInstance();
	String apiServer = Config.getCNCServerUrl();
	// toggle_state carries no body; only the path and the query values describe the request.
	Object meshPostBody = null;

	// Placeholders are filled as in the other two methods; ids that are null or "null" leave
	// theirs unfilled.
	String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/power/messages/toggle_state".replaceAll("\\{format\\}","json");
    if ( tenant_id != null && !"null".equals(tenant_id))
    	path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenant_id));

    if (site_id != null && !"null".equals(site_id))
      path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(site_id));

    if ( mesh_id != null && !"null".equals(mesh_id))
    	path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(mesh_id));

    if ( device_id != null && !"null".equals(device_id))
    	path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(device_id));

    Map<String, String> queryParams = new HashMap<String, String>();
    // Final so the response callback can pass it on to ResponseLinkHandler.
    final Map<String, String> headerParams = new HashMap<String, String>();

    if(mesh_type !=null && !"null".equals(mesh_type))
    	queryParams.put("mesh_type", mesh_type);
    if(multiple !=null && !"null".equals(multiple.toString()))
    	queryParams.put("multiple", multiple.toString());
    if(repeats !=null && !"null".equals(repeats.toString()))
    	queryParams.put("repeats", repeats.toString());
    // Sends ack as "true" or "false"; leaving it null leaves the key out, which gets the same
    // handling as true.
    if(ack !=null && !"null".equals(ack.toString()))
    	queryParams.put("ack", ack.toString());

    
    // Set even when applicationCode is null.
    headerParams.put("CsrmeshApplicationCode", applicationCode);
    headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}","")); 
    String contentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}",""); 

    // ack flags decide whether a success only reports the request as sent
    boolean ack_set = (queryParams.get("ack") != null && queryParams.get("ack").equals("true")) ? true : false;
    // As in setState: ack false gives ack_exist true and ack_set false, so success stops at
    // onRequestSent(0, ...).
    boolean ack_exist = queryParams.get("ack") != null ? true : false;

    // E.g. multiple = 2 gives true; the value matters only when a 202 link is followed.
    Boolean isMultipleRequest = (multiple != null && multiple > 1) ? true : false;
    
    try {

      return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, meshPostBody, headerParams, contentType,
              new ApiInvoker.ApiResponseCallback() {
			@Override
			public void onResponse(final ApiInvoker.ApiResponse response) {
				ErrorResponse errorResponse = null; 
                if(response.errResponse != null) {
                	// The error body, when present, goes to every callback that fires below,
                	// including success ones.
                	errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
                }	
                
                if (response.status == 200 || response.status == 202) {
					
		        	// With ack false, a 200 or 202 is reported only as sent, with code 0.
		        	if (ack_exist && !ack_set) {
		        		if(requestSentCallback != null)
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
		        	} else {			
		        		
			        	// 202: report sent, then let ResponseLinkHandler fetch the state from the
			        	// returned link.
			        	if(response.status == 202) {
			        		if(requestSentCallback != null)
								requestSentCallback.onRequestSent(0, response.requestID, errorResponse);

		        			try {
			        			//invoke ResponseLinkHandler to handle response link logic
			        			ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
			        			// Single-assignment copy so the inner class may capture the error
			        			// object.
			        			final ErrorResponse errResponse = errorResponse;
			        			ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, contentType, headerParams, isMultipleRequest, link, response.requestID,
										new ApiInvoker.ApiResponseCallback() {
											@Override
											public void onResponse(ApiInvoker.ApiResponse response) {
												// Only 200 yields a parsed state; other statuses
												// give a null response with that status.
												if (response.status == 200) {
													
													try {
														PowerStateResponse respObj = (PowerStateResponse) ApiInvoker.deserialize(response.response, "", PowerStateResponse.class);
														if(powerStateResponseCallback != null)
															powerStateResponseCallback.onAckReceived(respObj, 0, response.requestID, errResponse);														
	
													}
													catch (ApiException ex) {
														// Leaves onResponse and goes to whatever invoked
														// this callback.
														throw ex;
													}
												} else {
													if(powerStateResponseCallback != null)
														powerStateResponseCallback.onAckReceived(null, response.status, response.requestID, errResponse);
												}
											}
										});
			        		    }
			        		    catch (ApiException ex) {
			        		    	throw ex;
			        		    }					
			        		}
			        		else if(response.status == 200) {
			        			try {			        			
				        			PowerStateResponse respObj = (PowerStateResponse) ApiInvoker.deserialize(response.response, "", PowerStateResponse.class);
				        			if(powerStateResponseCallback != null)
										powerStateResponseCallback.onAckReceived(respObj, 0, response.requestID, errorResponse);
				    			}
				    			catch (ApiException ex) {
				    				throw ex;
				    			}
			        		}
		        	    }
				    } else {
				    	// Failure statuses reach onRequestSent as they are, where success paths
				    	// pass 0.
				    	if(requestSentCallback != null)
							requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
			        }
				}
              });
      
    } catch (ApiException ex) {
      throw ex;
    }
  }
}
