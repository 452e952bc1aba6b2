/*
 * Sends get-state and set-state messages to one device's time model through the shared ApiInvoker,
 * and turns the replies into calls on two callbacks supplied by the caller. Both methods fill the
 * same tenant, site, mesh and device path, query parameters and headers, then register a handler
 * that sorts the first reply by HTTP status. A 200 reply carries the state and goes straight to
 * the ack callback. A 202 is reported to the sent callback, and its ResponseLink is handed to
 * ResponseLinkHandler, which calls a second handler when the linked reply arrives. Other statuses
 * reach the sent callback only.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TimeSetStateRequest;
import com.calterex.internal.mesh.client.api.model.TimeStateResponse;
import com.calterex.internal.mesh.client.api.model.TimeStateResponseCallback;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;

public class TimeModelApi {
	
	/**
	 * Issues a GET for the time state and returns the id from invokeAPI. Results arrive later
	 * through sentCallback and ackCallback, and either may be null to skip that stage.
	 */
	public int getState(String tenantId, String siteId, String meshId, String deviceId, String appCode, String meshType, Integer multiple, Integer repeats, final RequestSentCallback sentCallback, final TimeStateResponseCallback ackCallback) {
		
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String apiHost = Config.getCNCServerUrl();
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/time/messages/get_state".replaceAll("\\{format\\}","json");
		// Each placeholder is replaced in turn by MeshStringUtils.replaceEscapedString with the
		// matching id argument.
		path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
		path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
		path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
		path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");
		
		String type = "GET";
		
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		// Optional values go into the query only when they are non-null and not the literal text
		// "null", so meshType "null" or a null multiple leaves that key out.
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType.toString());
		if(multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		headerParams.put("CsrmeshApplicationCode", appCode);
		// Removing "mediaType=" and the braces leaves application/vnd.csrmesh.vd08r16+json, and
		// these headers are reused when a ResponseLink is followed.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// ackRequested holds only for the exact value "true". An ack key set to any other value
		// selects the branch that reports the send and waits for nothing more.
		final boolean ackRequested = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean ackParamSet = queryParams.get("ack") != null;
		// Tells ResponseLinkHandler whether to expect several linked replies: multiple 3 gives
		// true, while 1, 0 or null give false.
		final Boolean multipleResponses = multiple != null && multiple > 1;
		
		try {
			// This GET sends no body and an empty accept argument.
			Integer requestId = apiInvoker.invokeAPI(apiHost, path, type, queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback(){

				/*
				 * (non-Javadoc)
				 * @see com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback#onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse)
				 */
				@Override
				public void onResponse(ApiInvoker.ApiResponse apiResponse) {
					// The error body is parsed once here, and this same object is passed to every
					// later callback, including the ack callbacks fired by a linked reply.
					ErrorResponse eResponse;
					if(apiResponse.errResponse != null)
						eResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
					else
						eResponse = null;

					// Failures are tested first and the no-ACK case second, so a 202 with an ack
					// value other than "true" never registers a ResponseLink.
					if(apiResponse.status != 200 && apiResponse.status != 202)
					{
						//It's not a 200 OK, we need to notify the caller of non successful status code.
						if(sentCallback != null)
							sentCallback.onRequestSent(apiResponse.status, apiResponse.requestID, eResponse);
					}
					else if(ackParamSet && !ackRequested)
					{
						//No ACK is awaited when an "ack" query parameter other than "true" is set.
						if(sentCallback != null)
							sentCallback.onRequestSent(0, apiResponse.requestID, eResponse);
					}
					else if(apiResponse.status == 202)
					{
						//We need to setup the response link in a new delegate which will be invoked when the appropriate response is received
						if(sentCallback != null)
							sentCallback.onRequestSent(0, apiResponse.requestID, eResponse);
						// sentCallback hears code 0 before the link is registered, so the caller
						// has the request id before the linked handler can run.
						ResponseLink link;
						try {
							link = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
							// The link is followed with this reply's request id and the same
							// invoker, host and headers, and the inner handler runs when a linked
							// reply is delivered.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiHost, "", headerParams, multipleResponses, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){
								@Override
								public void onResponse(ApiInvoker.ApiResponse ackApiResponse)
								{
									// A 200 linked reply is parsed as TimeStateResponse and passed
									// on with code 0, while any other status passes a null
									// response and that status.
									if(ackApiResponse.status == 200)
									{
										try {
											TimeStateResponse response  = (TimeStateResponse) ApiInvoker.deserialize(ackApiResponse.response, "", TimeStateResponse.class);
											if(ackCallback != null)
												ackCallback.onAckReceived(response, 0, ackApiResponse.requestID, eResponse);
										} catch (ApiException e) {
											throw e;
										}
									}
									else
									{
										if(ackCallback != null)
											ackCallback.onAckReceived(null, ackApiResponse.status, ackApiResponse.requestID, eResponse);
									}
								}
							});
						} catch (ApiException e1) {
							throw e1;
						}
					}
					else if(apiResponse.status == 200)
					{
						try {
							// A direct 200 skips sentCallback, so only ackCallback runs, with the
							// parsed state and code 0.
							TimeStateResponse response  = (TimeStateResponse) ApiInvoker.deserialize(apiResponse.response, "", TimeStateResponse.class);
							if(ackCallback != null)
								ackCallback.onAckReceived(response, 0, apiResponse.requestID, eResponse);
						} catch (ApiException e) {
							throw e;
						}
					}
				}
			});
			return requestId;
		} catch (ApiException ex) {
			// ApiException is rethrown unchanged, and since the method has no throws clause it
			// must be unchecked.
			throw ex;
		}
	}
	
	/**
	 * Follows the same flow as getState, but as a POST whose body is timeState, and the stripped
	 * media type is also given as the accept argument to invokeAPI and ResponseLinkHandler.
	 */
	public int setState(String tenantId, String siteId, String meshId, String deviceId, String appCode, String meshType, Integer multiple, Integer repeats, TimeSetStateRequest timeState, final RequestSentCallback sentCallback, final TimeStateResponseCallback ackCallback) {
		
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String apiHost = Config.getCNCServerUrl();
		
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/time/messages/set_state".replaceAll("\\{format\\}","json");
		path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
		path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
		path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
		path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");
		
		String type = "POST";
		
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType.toString());
		if(multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		headerParams.put("CsrmeshApplicationCode", appCode);
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// This is the same text as the Accept header, while getState passes an empty string in
		// this position.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		final boolean ackRequested = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean ackParamSet = queryParams.get("ack") != null;
		final Boolean multipleResponses = multiple != null && multiple > 1;
		
		try {
			Integer requestId = apiInvoker.invokeAPI(apiHost, path, type, queryParams, timeState, headerParams, accept, new ApiInvoker.ApiResponseCallback(){

				/*
				 * (non-Javadoc)
				 * @see com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback#onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse)
				 */
				@Override
				public void onResponse(ApiInvoker.ApiResponse apiResponse) {
					ErrorResponse eResponse;
					if(apiResponse.errResponse != null)
						eResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
					else
						eResponse = null;

					// Statuses are sorted in the same order as in getState, with the error body
					// shared by every callback.
					if(apiResponse.status != 200 && apiResponse.status != 202)
					{
						//It's not a 200 OK, we need to notify the caller of non successful status code.
						if(sentCallback != null)
							sentCallback.onRequestSent(apiResponse.status, apiResponse.requestID, eResponse);
					}
					else if(ackParamSet && !ackRequested)
					{
						//No ACK is awaited when an "ack" query parameter other than "true" is set.
						if(sentCallback != null)
							sentCallback.onRequestSent(0, apiResponse.requestID, eResponse);
					}
					else if(apiResponse.status == 202)
					{
						//We need to setup the response link in a new delegate which will be invoked when the appropriate response is received
						if(sentCallback != null)
							sentCallback.onRequestSent(0, apiResponse.requestID, eResponse);
						ResponseLink link;
						try {
							link = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
							// Here accept, rather than an empty string, is forwarded to the
							// follow-up request.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiHost, accept, headerParams, multipleResponses, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){
								@Override
								public void onResponse(ApiInvoker.ApiResponse ackApiResponse)
								{
									if(ackApiResponse.status == 200)
									{
										try {
											TimeStateResponse response  = (TimeStateResponse) ApiInvoker.deserialize(ackApiResponse.response, "", TimeStateResponse.class);
											if(ackCallback != null)
												ackCallback.onAckReceived(response, 0, ackApiResponse.requestID, eResponse);
										} catch (ApiException e) {
											throw e;
										}
									}
									else
									{
										if(ackCallback != null)
											ackCallback.onAckReceived(null, ackApiResponse.status, ackApiResponse.requestID, eResponse);
									}
								}
							});
						} catch (ApiException e1) {
							throw e1;
						}
					}
					else if(apiResponse.status == 200)
					{
						try {
							TimeStateResponse response  = (TimeStateResponse) ApiInvoker.deserialize(apiResponse.response, "", TimeStateResponse.class);
							if(ackCallback != null)
								ackCallback.onAckReceived(response, 0, apiResponse.requestID, eResponse);
						} catch (ApiException e) {
							throw e;
						}
					}
				}
			});
			return requestId;
		} catch (ApiException ex) {
			throw ex;
		}
	}
}
