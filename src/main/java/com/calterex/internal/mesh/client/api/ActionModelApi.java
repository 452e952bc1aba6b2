/*
 * Builds and sends four requests to a device's action model: delete, get, get_action_status and
 * set_action. Each method fills the tenant, site, mesh and device into a path template, adds
 * optional mesh_type, multiple and repeats query parameters plus application-code and Accept
 * headers, and returns the int that the ApiInvoker singleton's invokeAPI yields. The result
 * arrives later in an anonymous callback. That callback decodes any error body and reports a
 * status other than 200 or 202 to requestSentCallback. On 200 it decodes the ack body straight for
 * ackCallback; on 202 it reports status 0, decodes a ResponseLink, and lets ResponseLinkHandler
 * fetch the ack. Checked exceptions on this path are rethrown unchecked through sneakyThrow.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields: every call gets the invoker singleton and reads the server URL from Config again,
 * so one instance holds no per-request state between calls.
 */
public class ActionModelApi {

	/**
	 * Posts an ActionDeleteRequest to the delete message. requestSentCallback later gets either
	 * the real HTTP status on failure or 0 once a 202 is accepted, and ackCallback gets the
	 * decoded ActionDeleteAckResponse. Either callback may be null, and then that report is simply
	 * dropped.
	 */
	public int delete(String tenantId, String siteId, String meshId, String deviceId,
    		String applicationCode,
			String meshType, Integer multiple,
			Integer repeats,
			ActionDeleteRequest request, RequestSentCallback requestSentCallback,
			ActionDeleteAckResponseCallback ackCallback)
    {
        // create path and map variables
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // Read on every call rather than cached, so the URL in use is whatever Config returns at
        // the moment this request is built.
        String apiServer = Config.getCNCServerUrl();
        // The template has no {format} token, so only the four id placeholders below change the
        // path.
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/delete".replaceAll("\\{format\\}","json");
		// replaceAll takes a regex, which is why the braces are escaped. If escapeString returns
		// t1 for the tenant, the path begins /tenants/t1/sites/{site_id}/... until the following
		// lines fill the rest.
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

		// query params
		HashMap<String, String> queryParams = new HashMap<String, String>();
		// Headers get their own map. The raw-typed alias on the next line is what reaches
		// ResponseLinkHandler on a 202, so the link follow-up is handed the same header entries.
		HashMap<String, String> headerParams = new HashMap<String, String>();
		Map headers = headerParams;
		// Each optional value is added only when non-null, so a null meshType, multiple or repeats
		// is left out of the query instead of being sent empty. A meshType equal to the text null
		// is dropped as well.
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if(multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		
		// Set with no null check, unlike the query values, so a null applicationCode is stored as
		// a null header value in the map.
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		// Removing mediaType= and both braces leaves application/vnd.csrmesh.vd08r16+json as the
		// Accept header value.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// The same stripped media type is passed separately, first to invokeAPI and later to the
		// link handler, as the expected content type.
		String acceptContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        try {
        	final boolean ackPresent = (queryParams.get("ack") != null);
        	final boolean ackTrue = ackPresent && queryParams.get("ack").equals("true");
        	// True only when multiple is 2 or more: null, 0 and 1 all give false. The flag is used
        	// only when a 202 link is followed.
        	final boolean expectMultiple = (multiple != null && multiple > 1);
            // The callback captures the method parameters and these finals. That works because
            // none of them is reassigned after this point.
            return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, request, headerParams, acceptContentType, new ApiInvoker.ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					// The error body is decoded before any status check, so every branch below can
					// pass it on, including the nested ack callback.
					ErrorResponse errorResponse = null;
					if (null != response.errResponse) {
						try {
							// A decoding failure leaves onResponse as the original ApiException,
							// unwrapped, because sneakyThrow hides it from the compiler.
							errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
						} catch (com.calterex.internal.mesh.client.api.ApiException e) {
							throw sneakyThrow(e);
						}	
					}
					
					// Any status other than 200 or 202 ends handling here. Only
					// requestSentCallback hears of it, with the real status, and ackCallback is
					// never called. For example, a 404 gives onRequestSent(404, requestID, decoded
					// error or null).
					if (response.status != 200 && response.status != 202) {
						// Request failed, report the status
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
						}
						return;
					}
					
					if (ackPresent && !ackTrue) {
						//Got 200 or 202 but ack not true so we don't care about link response
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
						}
						return;
					}
					
					// A 202 carries a link rather than the ack. The send is reported as successful
					// with status 0 first, and only then is the ack fetched through the link.
					if (response.status == 202) {
						// We have a link response so can extract link data
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
						}

						try {
							// The accepted body is decoded as a ResponseLink. If it fails to
							// decode, the ApiException escapes below, after requestSentCallback
							// has already been told 0.
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
							// Copied into a final local because errorResponse is assigned in the
							// branch above and so cannot be captured by the inner anonymous class.
							final ErrorResponse responseErrorResponse = errorResponse;
							// The handler receives the invoker, server, content type, shared
							// headers, the expectMultiple flag and the first response's requestID,
							// and it answers through the nested callback.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, acceptContentType, headers, expectMultiple, link, response.requestID, new ApiInvoker.ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiInvoker.ApiResponse ackResponse) {
									// Any follow-up status but 200 reaches ackCallback with a null
									// result and that status. The error passed along is the one
									// decoded from the first response, not from this follow-up.
									if (ackResponse.status != 200) {
										// Not ack people are waiting for so must be error from CNC server when trying to get the ack.
										if (ackCallback != null) {
											ackCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, responseErrorResponse);
										}
										return;
									}
									
									try {
										// On 200 the follow-up body is decoded to the delete ack
										// type and delivered with status 0 and the follow-up's own
										// requestID.
										ActionDeleteAckResponse ackResult = (ActionDeleteAckResponse) ApiInvoker.deserialize(ackResponse.response, "", ActionDeleteAckResponse.class);
										if (ackCallback != null) {
											ackCallback.onAckReceived(ackResult, 0, ackResponse.requestID, responseErrorResponse);
										}
									} catch (com.calterex.internal.mesh.client.api.ApiException e) {
										throw sneakyThrow(e);
									}
								}
							});
						} catch (com.calterex.internal.mesh.client.api.ApiException e1) {
							throw sneakyThrow(e1);
						}
									
						return;
					}
					
					// A direct 200 already holds the ack, so in this branch only ackCallback is
					// called, and requestSentCallback is not told of the send.
					if (response.status == 200) {
						// non-linked request so got immediate acknowledgement, pass body back to ackCallback
						try {
							// The empty second argument here and in the link branch differs from
							// the ErrorResponse name given when decoding error bodies.
							ActionDeleteAckResponse resultResponse = (ActionDeleteAckResponse) ApiInvoker.deserialize(response.response, "",ActionDeleteAckResponse.class);
							if (ackCallback != null) {
								ackCallback.onAckReceived(resultResponse, 0, response.requestID, errorResponse);
							}
						} catch (com.calterex.internal.mesh.client.api.ApiException e) {
							throw sneakyThrow(e);
						}
					}
				}
			});
        } 
        catch (Throwable thrown) {
            // Anything thrown while building or sending, checked or not, is rethrown as the same
            // object without a wrapper. The method therefore needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }
	
	/**
	 * Same flow as delete, but it posts an ActionGetRequest to the get message and decodes acks as
	 * ActionGetActionAckResponse. In this method meshType comes before applicationCode, the
	 * reverse of the other three, so both are Strings and a positional swap compiles silently.
	 */
	public int get(String tenantId, String siteId, String meshId, String deviceId,
			String meshType,
			String applicationCode,
			Integer multiple,
			Integer repeats,
			ActionGetRequest request, RequestSentCallback requestSentCallback,
			ActionGetActionAckResponseCallback ackCallback)
	    {
	        // create path and map variables
	        ApiInvoker apiInvoker = ApiInvoker.getInstance();
	        // Server and path are rebuilt per call exactly as in delete. Only the final path
	        // segment, get, differs.
	        String apiServer = Config.getCNCServerUrl();
	        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/get".replaceAll("\\{format\\}","json");
			path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
			path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
			path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
			path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

			// query params
			HashMap<String, String> queryParams = new HashMap<String, String>();
			HashMap<String, String> headerParams = new HashMap<String, String>();
			Map headers = headerParams;
			// Same optional-parameter rules as delete: null values are omitted, and for multiple 3
			// the query gets multiple=3.
			if(meshType != null && !"null".equals(meshType))
				queryParams.put("mesh_type", meshType);
			if(multiple != null && !"null".equals(multiple.toString()))
				queryParams.put("multiple", multiple.toString());
			if(repeats != null && !"null".equals(repeats.toString()))
				queryParams.put("repeats", repeats.toString());
			
			// This header is always written, whatever the query holds, and the following Accept
			// header has the same stripped value as in delete.
			headerParams.put("CsrmeshApplicationCode", applicationCode);
			headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

			String acceptContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

	        try {
	        	final boolean ackPresent = (queryParams.get("ack") != null);
	        	final boolean ackTrue = ackPresent && queryParams.get("ack").equals("true");
	        	// For example, multiple = 3 sets the flag, while multiple = 1 leaves it false even
	        	// though multiple=1 is still sent as a query parameter.
	        	final boolean expectMultiple = (multiple != null && multiple > 1);
	            return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, request, headerParams, acceptContentType, new ApiInvoker.ApiResponseCallback() {
					
					@Override
					public void onResponse(ApiInvoker.ApiResponse response) {
						ErrorResponse errorResponse = null;
						if (null != response.errResponse) {
							try {
								errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
							} catch (com.calterex.internal.mesh.client.api.ApiException e) {
								throw sneakyThrow(e);
							}	
						}
						
						// A failed send stops here, and ackCallback stays silent for this request.
						if (response.status != 200 && response.status != 202) {
							// Request failed, report the status
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
							}
							return;
						}
						
						if (ackPresent && !ackTrue) {
							//Got 200 or 202 but ack not true so we don't care about link response
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
							}
							return;
						}
						
						// requestSentCallback fires with 0 before the link is decoded, so it runs
						// even if the link handling below then throws.
						if (response.status == 202) {
							// We have a link response so can extract link data
							if (requestSentCallback != null) {
								requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
							}

							try {
								ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
								// Final copy needed for capture by the nested callback, as in
								// delete.
								final ErrorResponse responseErrorResponse = errorResponse;
								ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, acceptContentType, headers, expectMultiple, link, response.requestID, new ApiInvoker.ApiResponseCallback() {
									
									@Override
									public void onResponse(ApiInvoker.ApiResponse ackResponse) {
										// A non-200 follow-up yields a null ack with that status,
										// so handlers must check for null before reading the
										// result.
										if (ackResponse.status != 200) {
											// Not ack people are waiting for so must be error from CNC server when trying to get the ack.
											if (ackCallback != null) {
												ackCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, responseErrorResponse);
											}
											return;
										}
										
										try {
											// Decoded as the get-specific ack type; a body that
											// does not fit makes ApiException escape the nested
											// callback.
											ActionGetActionAckResponse ackResult = (ActionGetActionAckResponse) ApiInvoker.deserialize(ackResponse.response, "", ActionGetActionAckResponse.class);
											if (ackCallback != null) {
												ackCallback.onAckReceived(ackResult, 0, ackResponse.requestID, responseErrorResponse);
											}
										} catch (com.calterex.internal.mesh.client.api.ApiException e) {
											throw sneakyThrow(e);
										}
									}
								});
							} catch (com.calterex.internal.mesh.client.api.ApiException e1) {
								throw sneakyThrow(e1);
							}
										
							return;
						}
						
						// An immediate acknowledgement goes only to ackCallback, as in delete's
						// 200 branch.
						if (response.status == 200) {
							// non-linked request so got immediate acknowledgement, pass body back to ackCallback
							try {
								ActionGetActionAckResponse resultResponse = (ActionGetActionAckResponse) ApiInvoker.deserialize(response.response, "",ActionGetActionAckResponse.class);
								if (ackCallback != null) {
									ackCallback.onAckReceived(resultResponse, 0, response.requestID, errorResponse);
								}
							} catch (com.calterex.internal.mesh.client.api.ApiException e) {
								throw sneakyThrow(e);
							}
						}
					}
				});
	        } 
	        catch (Throwable thrown) {
	            // Rethrows the caught object unchanged, so callers see the original exception
	            // type.
	            throw sneakyThrow(thrown);
	        }
	    }
	
	/**
	 * Sends a bodyless GET to get_action_status and decodes results as ActionActionStatusResponse.
	 * It takes no request object, but otherwise its callbacks follow the same status rules as the
	 * POST methods.
	 */
	public int getActionStatus(String tenantId, String siteId, String meshId, String deviceId,
			String applicationCode,
			String meshType, Integer multiple,
			Integer repeats,
			RequestSentCallback requestSentCallback,
			ActionActionStatusResponseCallback ackCallback)
    {
        // create path and map variables
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // Base URL fetched per call, as in the other methods.
        String apiServer = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/get_action_status".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

		// query params
		HashMap<String, String> queryParams = new HashMap<String, String>();
		// Headers and query are built exactly as in the POST methods, so the same mesh_type,
		// multiple and repeats rules apply here.
		HashMap<String, String> headerParams = new HashMap<String, String>();
		Map headers = headerParams;
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if(multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// Unlike the POST methods, this one passes an empty expected content type to invokeAPI,
		// and the same empty string goes to the link handler. The Accept header above is still
		// set.
		String acceptContentType = "";

        try {
        	final boolean ackPresent = (queryParams.get("ack") != null);
        	final boolean ackTrue = ackPresent && queryParams.get("ack").equals("true");
        	final boolean expectMultiple = (multiple != null && multiple > 1);
            // The null argument is the request body, since a GET here sends none.
            return apiInvoker.invokeAPI(apiServer, path, "GET", queryParams, null, headerParams, acceptContentType, new ApiInvoker.ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					ErrorResponse errorResponse = null;
					if (null != response.errResponse) {
						try {
							errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
						} catch (com.calterex.internal.mesh.client.api.ApiException e) {
							throw sneakyThrow(e);
						}	
					}
					
					// Non-200/202 statuses are reported once to requestSentCallback and end
					// handling.
					if (response.status != 200 && response.status != 202) {
						// Request failed, report the status
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
						}
						return;
					}
					
					if (ackPresent && !ackTrue) {
						//Got 200 or 202 but ack not true so we don't care about link response
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
						}
						return;
					}
					
					// A 202 again reports 0 first and then follows the link, with the same header
					// map as the original GET.
					if (response.status == 202) {
						// We have a link response so can extract link data
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
						}

						try {
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
							// Captured copy of the first response's error for the nested callback.
							final ErrorResponse responseErrorResponse = errorResponse;
							// The empty content type here matches the empty value given to
							// invokeAPI above.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, "", headers, expectMultiple, link, response.requestID, new ApiInvoker.ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiInvoker.ApiResponse ackResponse) {
									// Failure of the link follow-up reaches ackCallback as a null
									// status response plus the follow-up's status code.
									if (ackResponse.status != 200) {
										// Not ack people are waiting for so must be error from CNC server when trying to get the ack.
										if (ackCallback != null) {
											ackCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, responseErrorResponse);
										}
										return;
									}
									
									try {
										// On 200 the body becomes an ActionActionStatusResponse
										// and is delivered with status 0.
										ActionActionStatusResponse ackResult = (ActionActionStatusResponse) ApiInvoker.deserialize(ackResponse.response, "", ActionActionStatusResponse.class);
										if (ackCallback != null) {
											ackCallback.onAckReceived(ackResult, 0, ackResponse.requestID, responseErrorResponse);
										}
									} catch (com.calterex.internal.mesh.client.api.ApiException e) {
										throw sneakyThrow(e);
									}
								}
							});
						} catch (com.calterex.internal.mesh.client.api.ApiException e1) {
							throw sneakyThrow(e1);
						}
									
						return;
					}
					
					// A direct 200 is decoded to the status response type and sent only to
					// ackCallback.
					if (response.status == 200) {
						// non-linked request so got immediate acknowledgement, pass body back to ackCallback
						try {
							ActionActionStatusResponse resultResponse = (ActionActionStatusResponse) ApiInvoker.deserialize(response.response, "",ActionActionStatusResponse.class);
							if (ackCallback != null) {
								ackCallback.onAckReceived(resultResponse, 0, response.requestID, errorResponse);
							}
						} catch (com.calterex.internal.mesh.client.api.ApiException e) {
							throw sneakyThrow(e);
						}
					}
				}
			});
        } 
        catch (Throwable thrown) {
            // Same unchecked rethrow as in the other methods.
            throw sneakyThrow(thrown);
        }
    }
	
	/**
	 * Posts an ActionSetActionRequest to the set_action message and decodes acks as
	 * ActionSetActionAckResponse. Its parameter order matches delete and getActionStatus.
	 */
	public int setAction(String tenantId, String siteId, String meshId, String deviceId,
			String applicationCode,
			String meshType, Integer multiple,
			Integer repeats,
			ActionSetActionRequest request, RequestSentCallback requestSentCallback,
			ActionSetActionAckResponseCallback ackCallback)
    {
        // create path and map variables
        ApiInvoker apiInvoker = ApiInvoker.getInstance();
        // Base URL read fresh for this request.
        String apiServer = Config.getCNCServerUrl();
        String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/action/messages/set_action".replaceAll("\\{format\\}","json");
		path = path.replaceAll("\\{" + "tenant_id" + "\\}", apiInvoker.escapeString(tenantId));
		path = path.replaceAll("\\{" + "site_id" + "\\}", apiInvoker.escapeString(siteId));
		path = path.replaceAll("\\{" + "mesh_id" + "\\}", apiInvoker.escapeString(meshId));
		path = path.replaceAll("\\{" + "device_id" + "\\}", apiInvoker.escapeString(deviceId));

		// query params
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		Map headers = headerParams;
		// The optional query values follow the same null rules as the other methods.
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType);
		if(multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		
		// applicationCode is written even when null; the Accept value is the stripped vnd.csrmesh
		// media type.
		headerParams.put("CsrmeshApplicationCode", applicationCode);
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// Expected content type for invokeAPI and, on a 202, for the link handler.
		String acceptContentType = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

        try {
        	final boolean ackPresent = (queryParams.get("ack") != null);
        	final boolean ackTrue = ackPresent && queryParams.get("ack").equals("true");
        	// Controls whether the link handler is told to expect more than one ack: the flag is
        	// true only when multiple is above 1.
        	final boolean expectMultiple = (multiple != null && multiple > 1);
            return apiInvoker.invokeAPI(apiServer, path, "POST", queryParams, request, headerParams, acceptContentType, new ApiInvoker.ApiResponseCallback() {
				
				@Override
				public void onResponse(ApiInvoker.ApiResponse response) {
					ErrorResponse errorResponse = null;
					if (null != response.errResponse) {
						try {
							errorResponse = (ErrorResponse) ApiInvoker.deserialize(response.errResponse, "ErrorResponse", ErrorResponse.class);
						} catch (com.calterex.internal.mesh.client.api.ApiException e) {
							throw sneakyThrow(e);
						}	
					}
					
					// Failed sends reach only requestSentCallback, with the real status and any
					// decoded error.
					if (response.status != 200 && response.status != 202) {
						// Request failed, report the status
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(response.status, response.requestID, errorResponse);
						}
						return;
					}
					
					if (ackPresent && !ackTrue) {
						//Got 200 or 202 but ack not true so we don't care about link response
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
						}
						return;
					}
					
					// Accepted with a link: status 0 goes to requestSentCallback, and then the ack
					// is fetched.
					if (response.status == 202) {
						// We have a link response so can extract link data
						if (requestSentCallback != null) {
							requestSentCallback.onRequestSent(0, response.requestID, errorResponse);
						}

						try {
							// If the link body fails to decode, the exception escapes after the
							// success report above.
							ResponseLink link = (ResponseLink) ApiInvoker.deserialize(response.response, "", ResponseLink.class);
							final ErrorResponse responseErrorResponse = errorResponse;
							// Shares the header map and content type of the original POST with the
							// follow-up.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiServer, acceptContentType, headers, expectMultiple, link, response.requestID, new ApiInvoker.ApiResponseCallback() {
								
								@Override
								public void onResponse(ApiInvoker.ApiResponse ackResponse) {
									// A non-200 follow-up gives ackCallback a null result and the
									// follow-up's status.
									if (ackResponse.status != 200) {
										// Not ack people are waiting for so must be error from CNC server when trying to get the ack.
										if (ackCallback != null) {
											ackCallback.onAckReceived(null, ackResponse.status, ackResponse.requestID, responseErrorResponse);
										}
										return;
									}
									
									try {
										// A 200 follow-up is decoded to the set-action ack type.
										ActionSetActionAckResponse ackResult = (ActionSetActionAckResponse) ApiInvoker.deserialize(ackResponse.response, "", ActionSetActionAckResponse.class);
										if (ackCallback != null) {
											ackCallback.onAckReceived(ackResult, 0, ackResponse.requestID, responseErrorResponse);
										}
									} catch (com.calterex.internal.mesh.client.api.ApiException e) {
										throw sneakyThrow(e);
									}
								}
							});
						} catch (com.calterex.internal.mesh.client.api.ApiException e1) {
							throw sneakyThrow(e1);
						}
									
						return;
					}
					
					// An immediate 200 ack is delivered straight to ackCallback.
					if (response.status == 200) {
						// non-linked request so got immediate acknowledgement, pass body back to ackCallback
						try {
							ActionSetActionAckResponse resultResponse = (ActionSetActionAckResponse) ApiInvoker.deserialize(response.response, "",ActionSetActionAckResponse.class);
							if (ackCallback != null) {
								ackCallback.onAckReceived(resultResponse, 0, response.requestID, errorResponse);
							}
						} catch (com.calterex.internal.mesh.client.api.ApiException e) {
							throw sneakyThrow(e);
						}
					}
				}
			});
        } 
        catch (Throwable thrown) {
            // Any failure while sending leaves as the original exception object.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts a checked
        // exception here without a throws clause. The unchecked cast is erased, so the original
        // object is thrown as is. The declared RuntimeException return type lets callers write
        // throw sneakyThrow(e), which marks the branch as ending.
        throw (T) thrown;
    }
	
}
