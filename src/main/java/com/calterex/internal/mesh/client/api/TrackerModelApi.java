/*
 * Sends three kinds of tracker-model message to one device through the shared ApiInvoker:
 * clear_cache, find and set_proximity_config. Each method fills the tenant, site, mesh and device
 * path, optional query parameters and the same application-code and Accept headers, then registers
 * a handler that reacts to the first reply's HTTP status. clearCache and setProximityConfig only
 * report whether the request went out, mapping both 200 and 202 to code 0 on sentCallback. find
 * also delivers a TrackerFoundResponse, read straight from a 200 reply or, after a 202, through
 * ResponseLinkHandler following the returned ResponseLink.
 */
package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh.client.api.model.ResponseLink;
import com.calterex.internal.mesh.client.api.model.TrackerFindRequest;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponse;
import com.calterex.internal.mesh.client.api.model.TrackerFoundResponseCallback;
import com.calterex.internal.mesh.client.api.model.TrackerSetProximityConfigRequest;
import com.calterex.internal.mesh.client.impl.ApiInvoker;
import com.calterex.internal.mesh.client.impl.ResponseLinkHandler;

import app.mesh.util.MeshStringUtils;

import java.util.HashMap;

public class TrackerModelApi {

	/**
	 * Issues a GET that clears the device's cache and returns the id from invokeAPI. It has no
	 * multiple parameter, no ack flag and no ack callback.
	 */
	public int clearCache(String tenantId, String siteId, String meshId, String deviceId, String appCode, String meshType, Integer repeats,  final RequestSentCallback sentCallback) throws ApiException {
		
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String apiHost = Config.getCNCServerUrl();
		
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/clear_cache".replaceAll("\\{format\\}","json");
		// Placeholders are filled in order by MeshStringUtils.replaceEscapedString from the four
		// id arguments.
		path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
		path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
		path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
		path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");
		
		String type = "GET";
		
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		// mesh_type and repeats are added only when they are non-null and not the literal text
		// "null". For example, repeats 2 sends repeats=2, while a null repeats sends nothing.
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		headerParams.put("CsrmeshApplicationCode", appCode);
		// Removing "mediaType=" and the braces leaves application/vnd.csrmesh.vd08r16+json as the
		// Accept header.
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		try {
			// No body and an empty accept argument are passed, and the handler below only reports
			// the outcome of sending.
			Integer requestId = apiInvoker.invokeAPI(apiHost, path, type, queryParams, null, headerParams, "", new ApiInvoker.ApiResponseCallback(){

				/*
				 * (non-Javadoc)
				 * @see com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback#onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse)
				 */
				@Override
				public void onResponse(ApiInvoker.ApiResponse apiResponse) {
					
					// The error body, when present, is parsed and passed along even on success.
					ErrorResponse eResponse = null;
					if(apiResponse.errResponse != null)
						eResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
					
					// Any status other than 200 or 202 is passed through as the code, so a 404
					// reaches sentCallback as 404.
					if(apiResponse.status != 200 && apiResponse.status != 202)
					{
						//It's not a 200 OK, we need to notify the caller of unsuccessful status code.
						if(sentCallback != null)
							sentCallback.onRequestSent(apiResponse.status, apiResponse.requestID, eResponse);
					}
					else
					{
						// Both 200 and 202 count as sent and are reported as code 0, and a 202
						// body is not read.
						if(sentCallback != null)
							sentCallback.onRequestSent(0, apiResponse.requestID, eResponse);
					}
				}
			});
			return requestId;
		} catch (ApiException ex) {
			throw ex;
		}
	}
	
	/**
	 * Posts request as the body and reports a TrackerFoundResponse to ackCallback. The returned
	 * int is the id from invokeAPI.
	 */
	public int find(String tenantId, String siteId, String meshId, String deviceId, String appCode, String meshType, Integer multiple, Integer repeats, TrackerFindRequest request, final RequestSentCallback sentCallback, final TrackerFoundResponseCallback ackCallback) {
		
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String apiHost = Config.getCNCServerUrl();
		
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/find".replaceAll("\\{format\\}","json");
		path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
		path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
		path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
		path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");
		
		String type = "POST";
		
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		// Unlike clearCache, this call also forwards multiple, under the same rule of non-null and
		// not "null".
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType.toString());
		if(multiple != null && !"null".equals(multiple.toString()))
			queryParams.put("multiple", multiple.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		
		headerParams.put("CsrmeshApplicationCode", appCode);
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// This value is passed to invokeAPI and to ResponseLinkHandler, so the follow-up request
		// asks for the same media type.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		// ackRequested needs the exact value "true". Any other ack value makes the handler report
		// the send and skip waiting for a reply.
		final boolean ackRequested = queryParams.get("ack") != null && queryParams.get("ack").equals("true");
		final boolean ackParamSet = queryParams.get("ack") != null;
		// A multiple of 2 or more sets this to true, telling ResponseLinkHandler to expect more
		// than one linked reply, while 1 or null gives false.
		final Boolean multipleResponses = multiple != null && multiple > 1;
		
		try {
			Integer requestId = apiInvoker.invokeAPI(apiHost, path, type, queryParams, request, headerParams, accept, new ApiInvoker.ApiResponseCallback(){

				/*
				 * (non-Javadoc)
				 * @see com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback#onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse)
				 */
				@Override
				public void onResponse(ApiInvoker.ApiResponse apiResponse) {
					
					// This is parsed once from the first reply and shared with both the sent and
					// ack callbacks, including those fired from the linked reply.
					ErrorResponse eResponse;
					if(apiResponse.errResponse != null)
						eResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);
					else
						eResponse = null;
					
					// The order of tests matters: errors come first, then the no-ACK case, then
					// 202, then 200.
					if(apiResponse.status != 200 && apiResponse.status != 202)
					{
						//It's not a 200 OK, we need to notify the caller of unsuccessful status code.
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
						// sentCallback is told code 0 before the link is registered, so it comes
						// before any linked ack.
						ResponseLink link;
						try {
							link = (ResponseLink) ApiInvoker.deserialize(apiResponse.response, "", ResponseLink.class);
							// The ResponseLink from the 202 body is followed with the same
							// invoker, host, accept value and headers, tagged with this reply's
							// request id.
							ResponseLinkHandler.getInstance().responseWithApiClient(apiInvoker, apiHost, accept, headerParams, multipleResponses, link, apiResponse.requestID, new ApiInvoker.ApiResponseCallback(){
								@Override
								public void onResponse(ApiInvoker.ApiResponse ackApiResponse)
								{
									// Only a 200 linked reply is parsed, and any other status
									// reaches ackCallback with a null response and that status as
									// the code.
									if(ackApiResponse.status == 200)
									{
										try {
											TrackerFoundResponse response  = (TrackerFoundResponse) ApiInvoker.deserialize(ackApiResponse.response, "", TrackerFoundResponse.class);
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
							// A direct 200 goes to ackCallback alone with code 0, and sentCallback
							// is not called.
							TrackerFoundResponse response  = (TrackerFoundResponse) ApiInvoker.deserialize(apiResponse.response, "", TrackerFoundResponse.class);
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
			// ApiException is rethrown unchanged, and since find has no throws clause it must be
			// unchecked.
			throw ex;
		}
	}
	
	/**
	 * Posts request as the body to set the device's proximity configuration. Like clearCache, it
	 * uses only sentCallback and sends no multiple parameter.
	 */
	public int setProximityConfig(String tenantId, String siteId, String meshId, String deviceId, String appCode, String meshType, Integer repeats, TrackerSetProximityConfigRequest request, final RequestSentCallback sentCallback) throws ApiException {
		
		ApiInvoker apiInvoker = ApiInvoker.getInstance();
		String apiHost = Config.getCNCServerUrl();
		
		String path = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/tracker/messages/set_proximity_config".replaceAll("\\{format\\}","json");
		path = MeshStringUtils.replaceEscapedString(tenantId, apiInvoker, path, "\\{tenant_id\\}");
		path = MeshStringUtils.replaceEscapedString(siteId, apiInvoker, path, "\\{site_id\\}");
		path = MeshStringUtils.replaceEscapedString(meshId, apiInvoker, path, "\\{mesh_id\\}");
		path = MeshStringUtils.replaceEscapedString(deviceId, apiInvoker, path, "\\{device_id\\}");
		
		String type = "POST";
		
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		if(meshType != null && !"null".equals(meshType))
			queryParams.put("mesh_type", meshType.toString());
		if(repeats != null && !"null".equals(repeats.toString()))
			queryParams.put("repeats", repeats.toString());
		
		headerParams.put("CsrmeshApplicationCode", appCode);
		headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", ""));

		// The stripped media type is also passed as invokeAPI's accept argument, unlike
		// clearCache, which passes an empty string.
		String accept = "{mediaType=application/vnd.csrmesh.vd08r16+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		
		try {
			Integer requestId = apiInvoker.invokeAPI(apiHost, path, type, queryParams, request, headerParams, accept, new ApiInvoker.ApiResponseCallback(){

				/*
				 * (non-Javadoc)
				 * @see com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponseCallback#onResponse(com.calterex.internal.mesh.client.impl.ApiInvoker.ApiResponse)
				 */
				@Override
				public void onResponse(ApiInvoker.ApiResponse apiResponse) {
					ErrorResponse eResponse = null;
					if(apiResponse.errResponse != null)
						eResponse = (ErrorResponse) ApiInvoker.deserialize(apiResponse.errResponse, "ErrorResponse", ErrorResponse.class);

					// Statuses other than 200 and 202 are passed through as the code, while 200
					// and 202 are both reported as 0.
					if(apiResponse.status != 200 && apiResponse.status != 202)
					{
						//It's not a 200 OK, we need to notify the caller of unsuccessful status code.
						if(sentCallback != null)
							sentCallback.onRequestSent(apiResponse.status, apiResponse.requestID, eResponse);
					}
					else
					{
						if(sentCallback != null)
							sentCallback.onRequestSent(0, apiResponse.requestID, eResponse);
					}
				}
			});
			return requestId;
		} catch (ApiException ex) {
			throw ex;
		}
	}

}
